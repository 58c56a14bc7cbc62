/*
 * Writer for the DocBook XML report type. It reports its IDs, label and license type, and asks for
 * SVG plan images with a 2400 by 2400 pixel size hint at resolution 192. It turns attached files
 * into DocBook links into a files_and_images subdirectory. Post-processing copies the raw report
 * as an .xml file named after the target directory into that directory, records it as the main
 * file and copies graphics and files alongside. If post-processing is interrupted, that
 * subdirectory and the report file are cleaned up.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;

import de.welreren.lib.util.HTMLEncoder;
import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Writer for DOCBOOK_XML report type 
 */
public class DocBookXMLDocumentationWriter extends AbstractDocBookDocumentationWriter {
	
	private static final String REPORT_TYPE_ID = "DOCBOOK_XML"; //$NON-NLS-1$
	
	private static final double PREFERRED_IMAGE_RESOLUTION = 192.0;
	private static final int PREFERRED_IMAGE_SIZE = 2400;
	
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images"; //$NON-NLS-1$


	/**
	 * Creates a new XML writer.
	 */
	public DocBookXMLDocumentationWriter() {
		// By the base constructor's parameter names: may run inside a thread, cannot be canceled.
		super(true, false);		
	}
	
	
	@Override
	public String getID() {
		return REPORT_TYPE_ID;
	}
	
	
	@Override
	public String getDisplayName() {
		return Messages.getString("DocumentationWriter.XMLDocBook"); //$NON-NLS-1$
	}

	
	@Override
	public String getDescription() {
		return ""; //$NON-NLS-1$
	}
	
	
	@Override
	public String getRequiredOutputTemplateTypeID() {
		return null;
	}


	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return REPORT_TYPE_ID;
	}
	
	@Override
	public PlanImageSizeHint getPreferredImageSize() {
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}


	@Override
	public String getPreferredImageType() {
		return ".svg"; //$NON-NLS-1$
	}
	
	
	@Override
	public String getSnippetForFileInRawReportFormat(final String filename, final String text, String format, double width_mm, double height_mm) {
		try{
			// Links use a relative path, e.g. plan.pdf becomes files_and_images/plan.pdf where the
			// separator is a slash. The display text is HTML-encoded first.
			String fileReference = FILES_AND_IMAGES_DIRECTORY_NAME + java.io.File.separator + filename;
			return getDocBookSnippetForExternalFileLink(fileReference, HTMLEncoder.encode(text));
		} catch (EXEncoderException e){
			// Encoder failures surface as an unchecked exception, since this override declares no
			// checked exception.
			throw e.toNewRuntimeException("Unable to create DocBookSnippetForExternalFileLink."); //$NON-NLS-1$
		}
	}
	
	@Override
	protected void postProcessWithProgress(VelocityReportJob reportJob, IWorkbenchPage workbenchPage, IProgressMonitor progressMonitor) throws ReportGenerationException {
		// The monitor is optional; progress is reported only when one is given.
		if (progressMonitor != null) {
			progressMonitor.beginTask(Messages.getString("DocumentationWriter.0"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			progressMonitor.subTask(Messages.getString("DocumentationWriter.2")); //$NON-NLS-1$
		}
		
		// copy report to target location:
		File targetDirectory = new File(reportJob.getBaseReportJob().getReportFilename());
		
		// The report filename names a directory: for .../MyReport the main file is
		// .../MyReport/MyReport.xml.
		String reportFileName = targetDirectory.getName() + ".xml";    //$NON-NLS-1$
		copyRawReportToTargetLocation(reportJob, reportFileName);
		File mainFile = new File(targetDirectory, reportFileName);
		reportJob.getBaseReportJob().setReportMainFileName(mainFile.getAbsolutePath());
		copyGraphicsAndFilesToTargetLocation(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);

	}

	@Override
	protected void postprocessingInterrupted(VelocityReportJob reportJob) {
		cleanUpAdditionalDirectory(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);
		cleanUpReportFile(reportJob);
	}


	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsDocbook.getInstance();
	}
	
}
