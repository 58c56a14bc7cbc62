/*
 * Turns a generated DocBook raw report into a WordML document by filling a copy of the user's xml
 * template. Identification methods tie it to the WordML format, template type and license, and the
 * image methods tell report generation what size and type of pictures to produce. After
 * generation, postProcessWithProgress copies non-image files into files_and_images, loads the
 * DocBook, copies the template as the main file, reads its styles and hands everything to
 * DocumentWriter. postprocessingInterrupted cleans up the report file and that folder.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.AbstractDocBookDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.docbook.model.DocBookEOFactory;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml.DocumentWriter;
import com.velrevia.cockpit.docgen.writer.wordML.dom.WordMLReader;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPage;

public class WordMLDocumentationWriter extends AbstractDocBookDocumentationWriter {
	private static final ILogger logger = Logger.getLogger(WordMLDocumentationWriter.class);
	public static final String FORMAT_ID = "WORDML_DOCUMENT"; //$NON-NLS-1$

	
	private static int IMAGE_RESOLUTION = 300;
	private static int PREFERRED_IMAGE_SIZE = 160;


	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images"; //$NON-NLS-1$
	/**
	 * A static set shared by all instances, holding the upper-case extensions that are embedded as
	 * pictures; every other file type is linked and copied instead. The constructor adds to it
	 * again, which changes nothing because a set ignores duplicates.
	 */
	private static final Set<String> imageFileTypes = new HashSet<String>();

	
	public WordMLDocumentationWriter() {
		super(true, true);
		imageFileTypes.add("PNG"); //$NON-NLS-1$
		imageFileTypes.add("GIF"); //$NON-NLS-1$
		imageFileTypes.add("JPG"); //$NON-NLS-1$
		imageFileTypes.add("JPEG"); //$NON-NLS-1$
		imageFileTypes.add("BMP"); //$NON-NLS-1$
		imageFileTypes.add("WMF"); //$NON-NLS-1$
		imageFileTypes.add("EMF"); //$NON-NLS-1$
	}

	
	public String getID() {
		return FORMAT_ID;
	}

	public String getDisplayName() {
		return Messages.getString("WordDocumentationWriter.word"); //$NON-NLS-1$
	}
	
	public String getDescription() {
		return Messages.getString("WordDocumentationWriter.description"); //$NON-NLS-1$
	}


	public String getRequiredOutputTemplateTypeID() {
		return ReportOutputTemplateTypeWordML.WORDML_OUTPUTTEMPLATETYPE_ID;
	}

	public String getOutputFormat(IReportTemplate reportTemplate) {
		return ReportOutputFormatWordML.WORDML_OUTPUTFORMAT_ID;
	}
	
	public PlanImageSizeHint getPreferredImageSize() {
		// Builds a square hint of 160 by 160 at resolution 300; both static values are used only
		// here.
		return PlanImageSizeHint.getSizeHintInMM(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), IMAGE_RESOLUTION);
	}

	
	public String getPreferredImageType() {
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		String format = store.getString("wordMLPreferences.SELECTEDIMAGEFORMAT"); //$NON-NLS-1$
		// Both null and empty fall back to .emf, which carries a leading dot. A stored value is
		// returned unchanged.
		if(format==null ||format.length()==0){
			logger.debug("No image format preference for word ml available - default value used"); //$NON-NLS-1$
			format=".emf";//$NON-NLS-1$
		}
		return format;	
	}

		
	public String getSnippetForFileInRawReportFormat(final String fileName, final String displayName, final String format, double width_mm, double height_mm) {
		try {
			// The match ignores case: format png gets an embedded media object snippet. A type
			// outside the set, e.g. docx, gets a link to files_and_images/fileName, where
			// postProcessWithProgress copies such files.
			if(imageFileTypes.contains(format.toUpperCase())) {
				return getDocBookSnippetForEmbeddedMediaObject(fileName, displayName, format, width_mm, height_mm, false);
			}
			else {
				return getDocBookSnippetForExternalFileLink(FILES_AND_IMAGES_DIRECTORY_NAME+"/"+fileName, displayName); //$NON-NLS-1$
			}
		} catch (EXEncoderException e) {
			// The checked encoder exception is wrapped unchecked because this method declares
			// none.
			throw new RuntimeException("Unable to create DocBookSnippet for ExternalFileLink or ExternalFileLink.", e); //$NON-NLS-1$
		}
	}
	
	
	protected void postProcessWithProgress(VelocityReportJob reportJob, IWorkbenchPage workbenchPage, IProgressMonitor progressMonitor) throws ReportGenerationCanceledException, ReportGenerationException {
		// Only files accepted by isOLEFile, that is non-image ones, are copied into
		// files_and_images; images are embedded and need no copy.
		copyGraphicsAndFilesToTargetLocation(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME, new IFileValidator() {
			public boolean isValid(File file) {
				return isOLEFile(file);			}
		});

		if(logger.isDebugEnabled()) logger.debug("createDocument() - externally linked files were copied into the files directory"); //$NON-NLS-1$
		
		try {
			DocBookEOFactory factory = new DocBookEOFactory();
			EOBook docBook = factory.load(reportJob.getRawReportFile().getAbsolutePath());				
			
			File outputTemplateFile = reportJob.getBaseReportJob().getOutputTemplateFile();
			// The report filename names a directory, and the main file inside it takes the
			// directory's name plus .xml. For example, directory Report gives Report/Report.xml.
			File targetDirectory = new File(reportJob.getBaseReportJob().getReportFilename());
			File targetFile = new File(targetDirectory, targetDirectory.getName()+".xml"); //$NON-NLS-1$
			
			// The template is copied to the main file name first, so the copy, not the template
			// itself, is opened and filled below.
			copyAdditionalFileToTargetLocation(reportJob, outputTemplateFile, targetFile.getName());

			reportJob.getBaseReportJob().setReportMainFileName(targetFile.getAbsolutePath());
			WordMLReader wordMLFile = new WordMLReader(targetFile, reportJob.getBaseReportJob().getReportLocale());
			
			// Style names are read from the copied template before writing starts.
			StyleMap styleMap = new StyleMap(wordMLFile);
			
			DocumentWriter.getInstance().write(docBook, wordMLFile, styleMap, reportJob.getGraphicsAndFilesStore(), reportJob.getBaseReportJob(), progressMonitor);
			if(logger.isDebugEnabled()) logger.debug("createDocument() - document creation complete"); //$NON-NLS-1$
			reportJob.getBaseReportJob().setUserInfoMessage(
					Messages.getString("UpdateFieldsAfterOpeningDocument.Title"), //$NON-NLS-1$
					Messages.getString("UpdateFieldsAfterOpeningDocument.Message"), ModulePlugin.getDefault().getPreferenceStore(),"wordMLPreferences.showUpdateFieldsMessage"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (ReportGenerationCanceledException rgcE) {
			// Cancellation and report errors pass through unchanged. Any other exception is
			// wrapped in a ReportGenerationException with the localized failure title and message.
			throw rgcE;
		}
		catch (ReportGenerationException rgE) {
			throw rgE;
		}
		catch (Exception e) {
			throw new ReportGenerationException(Messages.getString("WordMLDocumentationWriter.WordGenerationFailed_Title"), Messages.getString("WordMLDocumentationWriter.WordGenerationFailed_Message"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private boolean isOLEFile(File file) {
		String fileExtension = FileHelper.getFileExtension(file);
		// The extension is upper-cased before lookup, so any type outside the image set, such as
		// pdf, counts as a file to copy.
		return !imageFileTypes.contains(fileExtension.toUpperCase());
	}


	protected void postprocessingInterrupted(VelocityReportJob reportJob) {
		// Cleans up the report file and the files_and_images folder that postProcessWithProgress
		// fills.
		cleanUpReportFile(reportJob);
		cleanUpAdditionalDirectory(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);
	}
	
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsWordML.getInstance();
	}
}
