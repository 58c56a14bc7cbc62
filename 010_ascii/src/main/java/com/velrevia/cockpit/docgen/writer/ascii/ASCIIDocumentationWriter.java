/*
 * Supplies a plain-text report writer for the documentation generator. getOutputFormat picks the
 * output extension from the template's target type, defaulting to "txt", and registers that format
 * with DocGeneratorManager. Embedded files are referenced by relative paths under
 * files_and_images. Post-processing copies the raw report and then the graphics and files into
 * that same directory. If post-processing is interrupted, both outputs are removed again.
 */
package com.velrevia.cockpit.docgen.writer.ascii;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.AbstractDocumentationWriterWithProgress;
import com.velrevia.cockpit.docgen.writer.ExtensionBasedReportOutputFormat;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class ASCIIDocumentationWriter extends AbstractDocumentationWriterWithProgress {

	private static final ILogger logger = Logger.getLogger(ASCIIDocumentationWriter.class);

	/**
	 * getID returns this value as the writer's fixed identifier.
	 */
	private static final String REPORT_TYPE_ID = "ASCII_DOCUMENT"; //$NON-NLS-1$

	/*
	 * Directory for copied files and images, and the preferred image size: images are rendered in 2400x2400 pixels at 192 dpi.
	 */
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images";

	private static final double PREFERRED_IMAGE_RESOLUTION = 192.0;

	private static final int PREFERRED_IMAGE_SIZE = 2400;

	/**
	 * getApplicableReportTemplateTypes returns this set itself, so any change a caller makes to it
	 * affects every instance.
	 */
	private static final Set<String> applicableReportTemplateTypes;

	static {
		applicableReportTemplateTypes = new HashSet<String>(2);
		applicableReportTemplateTypes.add("velocity.non-docbook"); //$NON-NLS-1$
		applicableReportTemplateTypes.add("velocity.unspecified"); //$NON-NLS-1$
	}

	public ASCIIDocumentationWriter() {
		super(true, false);
	}

	@Override
	public String getID() {
		return REPORT_TYPE_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.ASCII"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		// The description is an empty string, not null.
		return "";
	}

	@Override
	public Set<String> getApplicableReportTemplateTypes() {
		return applicableReportTemplateTypes;
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return null; // no output template required
	}

	/**
	 * Reads the target type from the template file before the later steps run. For example, a
	 * target type of "md" gives a format built from "md", and a null target type gives "txt". The
	 * method returns the registered format's ID.
	 */
	public String getOutputFormat(final IReportTemplate reportTemplate) {
		final File reportTemplateFile = reportTemplate.getReportFile();
		final String targetType = VelocityReportTemplateTypes.getReportTemplateTargetType(reportTemplateFile);

		try {
			FileHelper.deleteExistingFileOrDirectory(reportTemplateFile);
		} catch (final JvmExternalResourceInteractionException e) {
			logger.warn("Could not delete report template file.", e);
		}
		final ExtensionBasedReportOutputFormat format;
		// Templates that declare no target type fall back to plain text.
		if (targetType == null) {
			format = new ExtensionBasedReportOutputFormat("txt");
		} else {
			format = new ExtensionBasedReportOutputFormat(targetType);
		}
		// Registration happens on every call, not once per writer.
		DocGeneratorManager.registerReportOutputFormat(format);
		return format.getID();
	}

	public PlanImageSizeHint getPreferredImageSize() {
		// Builds a square pixel size hint from the two constants, so changing either one changes
		// every image rendered for this writer.
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}

	public String getPreferredImageType() {
		return ".svg"; //$NON-NLS-1$
	}

	/**
	 * Ignores the display name, format and size arguments and returns only a relative path, such
	 * as "files_and_images/plan.svg" on Unix. This path must stay in step with the directory name
	 * passed in postProcessWithProgress.
	 */
	public String getSnippetForFileInRawReportFormat(final String fileName, final String displayName, final String format, final double width_mm, final double height_mm) {
		return new StringBuilder(FILES_AND_IMAGES_DIRECTORY_NAME).append(File.separator).append(fileName).toString();

	}

	@Override
	protected void postProcessWithProgress(final VelocityReportJob reportJob, final IWorkbenchPage workbenchPage, final IProgressMonitor progressMonitor) throws ReportGenerationException {

		// A null monitor is allowed, in which case the copies run without any progress reporting.
		if (progressMonitor != null) {
			progressMonitor.beginTask(Messages.getString("DocumentationWriter.0"), IProgressMonitor.UNKNOWN);
			progressMonitor.subTask(Messages.getString("DocumentationWriter.2"));
		}

		// The report is copied first and its files second, into the same directory that the
		// snippets point to.
		copyRawReportToTargetLocation(reportJob);
		copyGraphicsAndFilesToTargetLocation(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);
	}

	@Override
	protected void postprocessingInterrupted(final VelocityReportJob reportJob) {
		// Undoes both copy steps, using the same directory name, so an interrupted run leaves
		// neither the report nor its files behind.
		cleanUpReportFile(reportJob);
		cleanUpAdditionalDirectory(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);

	}

	public IClientFunctionLicenseType getNeededLicenseType() {
		// Gates this writer behind the shared "reports.ascii" licence type.
		return ClientFunctionLicenseTypeReportsASCII.getInstance();
	}

}
