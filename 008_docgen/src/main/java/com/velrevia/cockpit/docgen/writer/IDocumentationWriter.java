package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.IRawReportFormatSnippetProviderForFiles;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;

import java.io.File;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Pluggable writer that turns a Velocity report job into a particular output format. Instances are
 * looked up through DocumentationWriterProvider.
 */
public interface IDocumentationWriter extends IRawReportFormatSnippetProviderForFiles {

	/**
	 * Returns the ID of the writer which is unique and consistent of alphanumeric standard ASCII chars, '.', '-' and '_'.<br>
	 * For example: 'velocity.CockpitXmlV20', '_proprietary_xyzdoc', e.g.<br>
	 * IDs starting with velocity. are reserved for the built-in velocity writers.<br>
	 * Arbitrary IDs could be generated via java.util.UUID.toString().<br>
	 *  
	 * @return additionalReportFilesWriter ID
	 */
	String getID();

	/**
	 * Name shown to the user when choosing a writer.
	 */
	String getDisplayName();

	/**
	 * Longer text describing the writer for the user.
	 */
	String getDescription();
		
	/**
	 * IDs of the report template types this writer can be used with. ReportTemplateTypeAny and
	 * ReportTemplateTypeUnspecified supply the IDs velocity.any and velocity.unspecified.
	 */
	Set<String> getApplicableReportTemplateTypes();

	/**
	 * 
	 * If the application knows, the output format, this method should return the
	 * corresponding {@link IReportTemplateType#getID()}, otherwise <code>null</code> has to be returned.
	 * ReportTemplates with equivalent report types in the template are preferred.
	 * 
	 *   
	 * @return the report template type as required by the writer or <code>null</code>
	 */
	String getRequiredOutputTemplateTypeID();

	/**
	 * Returns the format (file extension) for the specified report job. For
	 * example, 'rtf' would be a possible output format for this method.
	 * 
	 * @return output format (file extension)
	 */
	String getOutputFormat(IReportTemplate rTemplate);



	/**
	 * Returns the ID telling what image type (XML format) should be used in the
	 * raw report XML. This image type will be used and supported by the related
	 * additionalReportFilesWriter implementation.
	 * 
	 * The following formats should always be availble: (the numbers in brackets
	 * mean suggested priorities from 0=highest to 9=lowest):
	 * 
	 * - EMF-MetaFormat which can be rendered to vector image (2) - BMP-Bitmap
	 * for drawing on screen and printing (3) - JPEG - also for printing (5)
	 * 
	 * @return comma separated list of IDs of image types
	 */
	String getPreferredImageType();

	/**
	 * Size hint for plan images placed in the raw report, used together with the preferred image
	 * type.
	 */
	PlanImageSizeHint getPreferredImageSize();

	/**
	 * After creation of raw report XML the additionalReportFilesWriter can
	 * perform additionalReportFilesWriter manipulation tasks like creation of
	 * additional files based on XSLT transformations, resolving indirect file
	 * references in the rawReportXML, etc.
	 * 
	 * Any created files should be store in the same directory of the
	 * rawReportXML.
	 * 
	 * @throws ReportGenerationException
	 */
	void postProcess(VelocityReportJob reportJob, IWorkbenchPage workbenchPage)
			throws ReportGenerationException;

	/**
	 * 
	 * @return the needed license type or <code>null</code> if no license is needed
	 */
	IClientFunctionLicenseType getNeededLicenseType();

	
	/**
	 * With a call to this method, the documentation writer can determine if the output
	 * file is always identical and therefore it must not be set via @link{ReportJob#setReportFilename(String)}.
	 * 
	 * @return <code>true</code> if the output file will be determined by the writer
	 */
	boolean hasDeterminedOutputFile();

	/**
	 * If the documentation writer has its own logic to determine the output file, it can do it here. 
	 * Thus the user is not asked to specify types and file-locations.
	 * 
	 * In @link{hasDeterminedOutputFile} the writer has to indicate whether it is able to determine the output-file or not.
	 * if it's decided that it can; it could always be asked to determine the correct output-file.
	 * 
	 * If the writer is not able to determine the output file this method has to return <code>null</code>.
	 * 
	 * @param reportJob ReportJob
	 * 
	 * @return outputfile - or null
	 */
	File determineOutputFile(ReportJob reportJob);
	
	/**
	 * Launcher for opening the finished result. AbstractDocumentationWriter returns null here for
	 * writers that offer none.
	 */
	IResultLauncher getResultLauncher();
}
