/*
 * Wizard page showing a browser control with localized content and a button that builds a diagnose
 * information package. Pressing the button asks for a target directory, calls back into the owning
 * ErrorReportingWizard to create the package there, and reports the resulting file's folder and
 * name in an information dialog. The wizard reference given at construction is the page's only
 * link to package creation.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.cockpit.errorreporting.pakager.TargetDirectoryParameterChooser;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FileAttachmentsWizardPage extends WizardPage {

	/**
	 * Set once at construction; the button handler needs it to reach
	 * createDiagnoseInformationPackage.
	 */
	private final ErrorReportingWizard errorReportingWizard;

	private Composite rootComposite;

	public FileAttachmentsWizardPage(final String pageName, final ErrorReportingWizard p_errorReportingWizard) {
		super(pageName);
		this.setTitle(Messages.getString("FileAttachmentsWizardPage.title")); //$NON-NLS-1$
		this.setMessage(Messages.getString("FileAttachmentsWizardPage.message")); //$NON-NLS-1$

		this.errorReportingWizard = p_errorReportingWizard;
	}


	@Override
	public void createControl(final Composite parent) {

		// Root of the page's widget tree and the control registered by setControl, so it must
		// exist before that call.
		this.rootComposite = new Composite(parent, SWT.BORDER);
		this.rootComposite.setLayout(new GridLayout());
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).applyTo(this.rootComposite);

		final Control browserControl = ErrorReportingHtmlFileWizardPage.createBrowserControl(
				this.rootComposite,
				this.getClass(),
				Messages.getString("FileAttachmentsWizardPage.DiagnoseInformationPackage.htmlfile")); //$NON-NLS-1$
		// The browser takes all spare space in both directions, while the button below only grows
		// horizontally.
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(browserControl);

		final Button createDiagnoseInformationPackage = new Button(this.rootComposite, SWT.PUSH);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.BEGINNING).applyTo(createDiagnoseInformationPackage);
		createDiagnoseInformationPackage.setText(Messages.getString("FileAttachmentsWizardPage.CreateDiagnoseInformationPackage")); //$NON-NLS-1$
		createDiagnoseInformationPackage.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e) {
				// A null result means no directory was chosen, and nothing else happens.
				final File targetDirectoryName = TargetDirectoryParameterChooser.selectTargetDirectoryName(FileAttachmentsWizardPage.this.getShell());
				if (targetDirectoryName != null) {
					// Runs on the UI thread and blocks it until packaging finishes; an Error
					// thrown there skips the dialog below.
					final File file = FileAttachmentsWizardPage.this.errorReportingWizard.createDiagnoseInformationPackage(targetDirectoryName);

					// NLS.bind fills the message template with the package's parent directory as
					// {0} and its file name as {1}.
					MessageDialog.openInformation(
							FileAttachmentsWizardPage.this.getShell(),
							Messages.getString("FileAttachmentsWizardPage.CreatedDiagnoseInformationPackage.Title"), //$NON-NLS-1$
							NLS.bind(Messages.getString("FileAttachmentsWizardPage.CreatedDiagnoseInformationPackage.Message"), file.getParent(), file.getName())); //$NON-NLS-1$
				}
			}

			// Default selection events are ignored; only a regular selection starts packaging.
			@Override
			public void widgetDefaultSelected(@SuppressWarnings("unused") final SelectionEvent e) {}
		});

		// The wizard dialog needs each page's control set in createControl, or the page cannot be
		// shown.
		this.setControl(this.rootComposite);
	}

}
