/*
 * Drives the error-report wizard. The constructor builds four data fetchers, and addPages
 * registers four pages in a fixed order. The attachments page calls back into
 * createDiagnoseInformationPackage, which puts application, version and system-property text
 * together and hands it, with the fetchers, to Pakager to write a package file. Finish is enabled
 * only after the last page has been shown once, and performFinish does no further work.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.cockpit.errorreporting.data.AdditionalFileFetcher;
import com.velrevia.cockpit.errorreporting.data.CockpitLogFetcher;
import com.velrevia.cockpit.errorreporting.data.CockpitVariantDetector;
import com.velrevia.cockpit.errorreporting.data.EclipseLogFetcher;
import com.velrevia.cockpit.errorreporting.data.IDataFetcher;
import com.velrevia.cockpit.errorreporting.data.LicensesFetcher;
import com.velrevia.cockpit.errorreporting.pakager.Pakager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.PSCApplicationIdentifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.wizard.Wizard;

public class ErrorReportingWizard extends Wizard {

	private static final ILogger logger = Logger.getLogger(ErrorReportingWizard.class);

	/**
	 * Line separator for all summary text, fixed to CR LF whatever platform the wizard runs on.
	 */
	private static final String CRLF = "\r\n"; //$NON-NLS-1$

	/**
	 * Page names double as identifiers, because canFinish compares the current page's name against
	 * one of them.
	 */
	private static final String PAGENAME_OVERVIEW = "Overview"; //$NON-NLS-1$
	private static final String PAGENAME_QUESTIONS = "Questions"; //$NON-NLS-1$
	private static final String PAGENAME_ATTACHMENTS = "Attachments"; //$NON-NLS-1$
	private static final String PAGENAME_SEND_MAIL = "SendMail"; //$NON-NLS-1$

	/**
	 * Must match the name of the page added last in addPages, or canFinish never enables Finish.
	 */
	private static final String LAST_PAGE_NAME = ErrorReportingWizard.PAGENAME_SEND_MAIL;

	private final CockpitLogFetcher cockpitLogFetcher;
	private final LicensesFetcher licensesFetcher;
	private final EclipseLogFetcher eclipseLogFetcher;
	private final AdditionalFileFetcher additionalFileFetcher;
	/**
	 * Every package build gets these same four fetcher instances, in the order cockpit log,
	 * Eclipse log, licenses, additional files.
	 */
	private final Collection<IDataFetcher> allsDataFetchers;

	private ErrorReportingHtmlFileWizardPage errorReportingWizardPageOverview;
	private ErrorReportingHtmlFileWizardPage errorReportingWizardPageQuestions;
	private FileAttachmentsWizardPage fileAttachmentsWizardPage;
	private ErrorReportingHtmlFileWizardPage errorReportingWizardPageSendEmail;

	/**
	 * Latch set by canFinish; once true it never resets for this wizard instance.
	 */
	private boolean lastPageVisited = false;


	public ErrorReportingWizard() {
		super();

		this.cockpitLogFetcher = new CockpitLogFetcher();
		this.licensesFetcher = new LicensesFetcher();
		this.eclipseLogFetcher = new EclipseLogFetcher();
		this.additionalFileFetcher = new AdditionalFileFetcher();

		this.allsDataFetchers = new ArrayList<>();
		this.allsDataFetchers.add(this.cockpitLogFetcher);
		this.allsDataFetchers.add(this.eclipseLogFetcher);
		this.allsDataFetchers.add(this.licensesFetcher);
		this.allsDataFetchers.add(this.additionalFileFetcher);
	}

	@Override
	public void addPages() {
		super.addPages();

		this.setWindowTitle(Messages.getString("ErrorReportingWizard.WindowTitle")); //$NON-NLS-1$

		// The attachments page gets this wizard so that its button can build the package.
		this.errorReportingWizardPageOverview = new ErrorReportingOverviewWizardPage(ErrorReportingWizard.PAGENAME_OVERVIEW);
		this.errorReportingWizardPageQuestions = new ErrorReportingQuestionsWizardPage(ErrorReportingWizard.PAGENAME_QUESTIONS);
		this.fileAttachmentsWizardPage = new FileAttachmentsWizardPage(ErrorReportingWizard.PAGENAME_ATTACHMENTS, this);
		this.errorReportingWizardPageSendEmail = new ErrorReportingSendEmailWizardPage(ErrorReportingWizard.PAGENAME_SEND_MAIL);

		// Pages are navigated in the order they are added, so the send-mail page must stay last to
		// match LAST_PAGE_NAME.
		this.addPage(this.errorReportingWizardPageOverview);
		this.addPage(this.errorReportingWizardPageQuestions);
		this.addPage(this.fileAttachmentsWizardPage);
		this.addPage(this.errorReportingWizardPageSendEmail);
	}


	/**
	 * Finish closes the wizard with nothing left to do; the package is built only from the
	 * attachments page button.
	 */
	@Override
	public boolean performFinish() {
		return true;
	}

	/**
	 * Builds one "name: value" line ending in CRLF per array entry, and a null or empty entry
	 * yields just CRLF, which callers use as a blank separator line. An unset property appends the
	 * text null, since StringBuilder prints a null String that way. Example: {"os.name", "",
	 * "os.arch"} gives "os.name: <value>\r\n\r\nos.arch: <value>\r\n".
	 */
	private static String createSystemPropertySummary(final String[] systemPropertyNames) {
		final StringBuilder sb = new StringBuilder();

		for (final String propertyName : systemPropertyNames) {
			if (propertyName != null && propertyName.length() > 0) {
				sb.append(propertyName);
				sb.append(": "); //$NON-NLS-1$
				// Any Throwable from the lookup, such as a SecurityException, is written inline as
				// [Exception - message], so one unreadable property does not stop the summary.
				try {
					sb.append(System.getProperty(propertyName));
				} catch (final Throwable th) {
					sb.append("[Exception - "); //$NON-NLS-1$
					sb.append(th.getLocalizedMessage());
					sb.append("]"); //$NON-NLS-1$
				}
			}
			sb.append(ErrorReportingWizard.CRLF);
		}

		return sb.toString();
	}

	/**
	 * Returns the file Pakager produces in the chosen directory; I/O and resource failures are not
	 * returned as null but rethrown as Error.
	 */
	public File createDiagnoseInformationPackage(final File selectedFile) {
		// Checked only when assertions are enabled; otherwise a null directory goes straight on to
		// Pakager.
		assert selectedFile != null;

		final Pakager pakager = new Pakager();
		try {

			final StringBuilder applicationAndVersion = new StringBuilder();
			// A failure here is logged and tolerated: whatever was appended before the exception
			// stays, and the rest of the report is still built.
			try {
				final PSCApplicationIdentifier applicationIdentifier = PSCServices.getServiceFacade().getApplicationIdentifier();
				applicationIdentifier.getClientVersion();
				applicationAndVersion.append(applicationIdentifier.getApplicationName());
				applicationAndVersion.append(" "); //$NON-NLS-1$
				applicationAndVersion.append(applicationIdentifier.getClientVersion());
				applicationAndVersion.append(" "); //$NON-NLS-1$
				applicationAndVersion.append(CockpitVariantDetector.convertDetectedCockpitVariant2ShortString(CockpitVariantDetector.detectCockpitVariant()));
				applicationAndVersion.append(" (Build: "); //$NON-NLS-1$
				applicationAndVersion.append(applicationIdentifier.getClientBuild());
				applicationAndVersion.append(")"); //$NON-NLS-1$
				// Two CRLFs leave a blank line between the header line and the property summary
				// that follows.
				applicationAndVersion.append(ErrorReportingWizard.CRLF);
				applicationAndVersion.append(ErrorReportingWizard.CRLF);
			} catch (final Exception e) {
				ErrorReportingWizard.logger.error("Unable to detect Cockpit ApplicationAndVersion Information for inclusion in DiagnoseInformationPackage.", e); //$NON-NLS-1$
			}

			// Empty strings in the array become blank lines that group the properties into
			// product, OS, user, Java runtime, OSGi and install-area blocks.
			final String applicationInformation =
					applicationAndVersion.toString()

					+ ErrorReportingWizard.createSystemPropertySummary(new String[] {
							"eclipse.product", "com.velrevia.cockpit.richclientapplication.webstart", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							"os.arch", "os.name", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							"user.name", "user.country", "user.dir", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							"java.runtime.version", "java.home", "java.io.tmpdir", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							"osgi.os", "osgi.arch", "osgi.nl", "osgi.nl.user", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							"osgi.install.area", "osgi.configuration.area", "osgi.instance.area", }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			;

			// Contact data comes only from the user.name system property, giving a single
			// "user.name: value" line.
			final String customerContactInformation =
					ErrorReportingWizard.createSystemPropertySummary(new String[] {
							"user.name", }); //$NON-NLS-1$

			// Both summaries plus an empty third string go into one object, which Pakager receives
			// together with the fetchers.
			final ErrorBriefDescriptionAndCustomerContactData errorBriefDescriptionAndCustomerContactData = new ErrorBriefDescriptionAndCustomerContactData(
					applicationInformation, customerContactInformation, ""); //$NON-NLS-1$

			return pakager.createErrorReportPackage(selectedFile, this.allsDataFetchers, errorBriefDescriptionAndCustomerContactData);

		} catch (final JvmExternalResourceInteractionException e) {
			ErrorReportingWizard.logger.error("unhandled catch block", e);
			throw new Error(e);
		} catch (final IOException e) {
			ErrorReportingWizard.logger.error("unhandled catch block", e);
			throw new Error(e);
		}

	}

	/**
	 * Called by the dialog when it refreshes its buttons; once the send-mail page has been
	 * current, Finish stays enabled even after going back to earlier pages.
	 */
	@Override
	public boolean canFinish() {
		if (ErrorReportingWizard.LAST_PAGE_NAME.equals(this.getContainer().getCurrentPage().getName())) {
			this.lastPageVisited = true;
		}
		return this.lastPageVisited;
	}

}
