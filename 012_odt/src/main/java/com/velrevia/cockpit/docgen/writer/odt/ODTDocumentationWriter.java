/*
 * Produces an OpenDocument Text report from a DocBook raw report.
 * getSnippetForFileInRawReportFormat decides how each referenced file appears: image types are
 * embedded and all other files become links into a files_and_images folder.
 * postProcessWithProgress then unzips the output template into a session temp directory, builds a
 * StyleMap from it and renders the DocBook into content.xml through DocumentWriter. It then
 * updates the manifest, mimetype and metadata, and zips the directory into the target .odt. The
 * imageFileTypes set drives both the snippet choice and the copy filter, so the two decisions
 * agree.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.AbstractDocBookDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.docbook.model.DocBookEOFactory;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocumentWriter;
import com.velrevia.cockpit.docgen.writer.odt.dom.OXTReader;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPage;

public class ODTDocumentationWriter extends AbstractDocBookDocumentationWriter {
	
	private static final ILogger logger = Logger.getLogger(ODTDocumentationWriter.class);
	
	public final static String FORMAT_ID = "ODT_DOCUMENT";
	
	/**
	 * Used with PREFERRED_IMAGE_SIZE by getPreferredImageSize; the size is in millimetres per
	 * side.
	 */
	private static int IMAGE_RESOLUTION = 300;
	private static int PREFERRED_IMAGE_SIZE = 160; // mm
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images";
	
	/**
	 * Upper-case extensions, without a dot, that are embedded as images; lookups upper-case the
	 * extension first, so "jpg" and "JPG" both match, and any other extension counts as an
	 * external file.
	 */
	private static final Set<String> imageFileTypes;
	static{
		imageFileTypes = new HashSet<String>();
		imageFileTypes.add("PNG");
		imageFileTypes.add("GIF");
		imageFileTypes.add("JPG");
		imageFileTypes.add("JPEG");
		imageFileTypes.add("BMP");
		imageFileTypes.add("WMF");
	}
	
	public ODTDocumentationWriter() {
		super(true, true);
	}
	
	public String getID() {
		return FORMAT_ID;
	}
	
	public String getDisplayName() {
		return Messages.getString("ODTDocumentationWriter.odt");
	}
	public String getDescription() {
		return Messages.getString("ODTDocumentationWriter.description");
	}
	
	public String getRequiredOutputTemplateTypeID() {
		return ReportOutputTemplateTypeODT.ODT_OUTPUTTEMPLATETYPE_ID;
	}
	
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return FORMAT_ID;
	}
	
	/**
	 * Square hint of 160 x 160 mm at 300 dpi.
	 */
	public PlanImageSizeHint getPreferredImageSize() {
		return PlanImageSizeHint.getSizeHintInMM(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), IMAGE_RESOLUTION);
	}

	public String getPreferredImageType() {
		final IPreferenceStore preferenceStore = ModulePlugin.getDefault().getPreferenceStore();
		String imageFormat = preferenceStore.getString("ODTPreferences.SELECTEDIMAGEFORMAT");
		// A missing or empty preference falls back to ".png".
		if (imageFormat == null || imageFormat.length() == 0) {
			logger.debug("No image format preference for OpenDocument Text available - default value used");
			imageFormat = ".png";
		}
		return imageFormat;
	}
	
	public String getSnippetForFileInRawReportFormat(String fileName, String fileDisplayName, String fileExtension, double sizeXMillimeter, double sizeYMillimeter) {
		
		try {
			String snippet;
			// Example: extension "jpg" becomes "JPG", is found in the set and is embedded; "pdf"
			// is not found, so the snippet links to "files_and_images/<fileName>", the folder into
			// which postProcessWithProgress copies such files.
			if (imageFileTypes.contains(fileExtension.toUpperCase())) {
				snippet = getDocBookSnippetForEmbeddedMediaObject(fileName, fileDisplayName, fileExtension, sizeXMillimeter, sizeYMillimeter, false);
			} else {
				snippet = getDocBookSnippetForExternalFileLink(FILES_AND_IMAGES_DIRECTORY_NAME+"/"+fileName, fileDisplayName);
			}
			return snippet;
		} catch (final EXEncoderException e) {
			throw new RuntimeException("Unable to create DocBookSnippet for ExternalFileLink or ExternalFileLink.", e);
		}
	}

	protected void postProcessWithProgress(final VelocityReportJob reportJob, final IWorkbenchPage workbenchPage, final IProgressMonitor progressMonitor) throws ReportGenerationCanceledException, ReportGenerationException {
		// Copies only files that isOLEFile accepts, that is non-image files, into
		// files_and_images, matching the links written by getSnippetForFileInRawReportFormat.
		copyGraphicsAndFilesToTargetLocation(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME, new IFileValidator(){
			public boolean isValid(File file) {
				return isOLEFile(file);
			}
		});
		
		if (logger.isDebugEnabled()) logger.debug("createDocument() - externally linked files were copied into the files directory");
		
		try {
			
			// 1. unzip the output template file
			// 2. convert the raw report into the content file of the unzipped template
			// 3. zip it back up into an .odt file inside the target directory

			final SessionTempDirectoryManager.SessionTempDirectory oxtTempDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory("odx");
			
			// The template is unzipped into a fresh session temp directory; every later step reads
			// and writes files there, and the directory's contents become the final .odt.
			final File outputTemplateFile = reportJob.getBaseReportJob().getOutputTemplateFile();
			Zip.unzipFile(outputTemplateFile, oxtTempDirectory);
			
			final String  contentXmlName = "content.xml";
			final File contentXmlFile = new File(oxtTempDirectory, contentXmlName );
			// content.xml is parsed with the report locale; the same reader is passed to StyleMap
			// for its automatic styles and to DocumentWriter.
			final OXTReader oxtFile = new OXTReader(contentXmlFile, reportJob.getBaseReportJob().getReportLocale());
			
			final StyleMap styleMap = new StyleMap(oxtTempDirectory, oxtFile);
			
			
			final DocBookEOFactory factory = new DocBookEOFactory();
			final EOBook docBook = factory.load(reportJob.getRawReportFile().getAbsolutePath());
			
			// Both managers work on files in the temp directory; the manifest is updated only
			// after write, which receives the same manager.
			final ODFManifestManager odfManifestManager = new ODFManifestManager(oxtTempDirectory);
			final ODFMetaDataManager odfMetaDataManager = new ODFMetaDataManager(oxtTempDirectory);
			DocumentWriter.getInstance().write(docBook, oxtTempDirectory, oxtFile, styleMap, reportJob.getGraphicsAndFilesStore(), odfManifestManager, reportJob.getBaseReportJob(), progressMonitor);
			odfManifestManager.updateManifest();
			
			// An ODF package names its media type in a mimetype entry; it is written before
			// zipping so that it ends up in the archive.
			final File mimetypeFile = new File(oxtTempDirectory, "mimetype");
			final FileWriter mimetypeFileWriter = new FileWriter(mimetypeFile);
			try {
				mimetypeFileWriter.write("application/vnd.oasis.opendocument.text");
				mimetypeFileWriter.flush();
			} finally {
				mimetypeFileWriter.close();
			}
			
			odfMetaDataManager.updateMetaInformation(docBook);
			
			// The report filename is used as a directory and the document is named after it; for
			// example .../Report becomes .../Report/Report.odt.
			final File targetDirectory = new File(reportJob.getBaseReportJob().getReportFilename());
			final File targetFile = new File(targetDirectory, targetDirectory.getName()+".odt");
			// An empty file is created at the target path, passed to
			// copyAdditionalFileToTargetLocation and recorded as the main file name; it is then
			// deleted and replaced by zipping the temp directory into the same path.
			final FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
			fileOutputStream.close();
			copyAdditionalFileToTargetLocation(reportJob, targetFile, targetFile.getName() );
			reportJob.getBaseReportJob().setReportMainFileName(targetFile.getAbsolutePath());
			FileHelper.deleteExistingFileOrDirectory(targetFile);
			com.velrevia.cockpit.docgen.writer.odt.util.Zip.createZipFile(oxtTempDirectory, targetFile);
	
			if (logger.isDebugEnabled()) logger.debug("createDocument() - document creation complete");
			
			
			reportJob.getBaseReportJob().setUserInfoMessage(Messages.getString("UpdateFieldsAfterOpeningDocument.Title"), Messages.getString("UpdateFieldsAfterOpeningDocument.Message"), ModulePlugin.getDefault().getPreferenceStore(), "ODTPreferences.showUpdateFieldsMessage");
			
		} catch (ReportGenerationCanceledException rgcE) {
			throw rgcE;
		} catch (ReportGenerationException rgE) {
			throw rgE;
		} catch (Exception e) {
			throw new ReportGenerationException(Messages.getString("ODTDocumentationWriter.GenerationFailed_Title"), Messages.getString("ODTDocumentationWriter.GenerationFailed_Message"), e);
		}
			
	}

	/**
	 * True for every extension outside imageFileTypes, so for example "pdf" or "docx" counts as a
	 * file to copy rather than embed.
	 */
	private boolean isOLEFile(File file){
		String fileExtension = FileHelper.getFileExtension(file);
		return !imageFileTypes.contains(fileExtension.toUpperCase());
	}
	
	/**
	 * Removes the report file and the files_and_images directory when post-processing is
	 * interrupted.
	 */
	protected void postprocessingInterrupted(VelocityReportJob reportJob) {
		cleanUpReportFile(reportJob);
		cleanUpAdditionalDirectory(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);
	}
	
	public IClientFunctionLicenseType getNeededLicenseType(){
		return ClientFunctionLicenseTypeReportsODT.getInstance();
	}
}
