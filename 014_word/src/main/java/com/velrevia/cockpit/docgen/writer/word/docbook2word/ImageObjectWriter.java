/*
 * Puts the file behind a DocBook image object into a Word report through Word automation, and
 * chooses one of three ways by the object's format. Picture formats become embedded pictures. Word
 * documents may be merged inline when the embedding preference asks for it. Every other format,
 * PDF included, becomes an OLE object. The write methods look the file up in the
 * graphics-and-files store and hand it to static helpers, which make temporary copies or icon
 * bitmaps where needed and register clean-up tasks on the processing context to delete those temp
 * directories later. Problems that do not stop the report become user warnings on the context's
 * report job.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageData;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.word.Messages;
import com.velrevia.cockpit.docgen.writer.word.preferences.WordReportsPreferences;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.ole.word.InlineShape;
import com.velrevia.lib.eclipse.ole.word.InlineShapes;
import com.velrevia.lib.eclipse.ole.word.PageSetup;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.program.Program;

public class ImageObjectWriter {

	private static final ILogger logger = Logger.getLogger(ImageObjectWriter.class);

	/**
	 * Created lazily by getInstance; the private constructor also fills the static format sets, so
	 * those sets are empty until the first getInstance call.
	 */
	private static ImageObjectWriter writer = null;

	/**
	 * Upper-case format names that write inserts as pictures; formats are upper-cased before
	 * lookup, so "png" matches "PNG".
	 */
	private static Set<String> imageFileTypes = new HashSet<String>();

	/**
	 * Formats that write may merge straight into the report instead of embedding; DOCX is present
	 * only when the installed Word version number is at least 12.
	 */
	private static Set<String> insertableFileTypes = new HashSet<String>();
	/**
	 * Formats checked first in write: a match here skips both the picture and the direct-merge
	 * paths, even if the format is also in another set.
	 */
	private static Set<String> forceIconFileTypes = new HashSet<String>();

	/**
	 * The first call builds the instance and, through the constructor, the three format sets;
	 * later calls return the same object.
	 */
	public static ImageObjectWriter getInstance() {
		if (ImageObjectWriter.writer == null) {
			ImageObjectWriter.writer = new ImageObjectWriter();
		}
		return ImageObjectWriter.writer;
	}

	/**
	 * Constructor: Prepares internal lists of document types.
	 */
	private ImageObjectWriter() {

		// build list of image file types:
		imageFileTypes.add("PNG"); //$NON-NLS-1$
		imageFileTypes.add("GIF"); //$NON-NLS-1$
		imageFileTypes.add("JPG"); //$NON-NLS-1$
		imageFileTypes.add("JPEG"); //$NON-NLS-1$
		imageFileTypes.add("BMP"); //$NON-NLS-1$
		imageFileTypes.add("WMF"); //$NON-NLS-1$
		imageFileTypes.add("EMF"); //$NON-NLS-1$

		// build list of file types we can insert directly into the Word document:
		insertableFileTypes.add("DOC"); //$NON-NLS-1$

		// 12 = MS Word 2007
		if (MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord() >= 12) {
			// Without this entry DOCX files never qualify for direct merging and fall through to
			// OLE embedding.
			insertableFileTypes.add("DOCX"); //$NON-NLS-1$
		} else {
			// do not insert (on MS Word older than 2007)
		}

		// ensure PDF files are always embedded as OLE objects:
		forceIconFileTypes.add("PDF"); //$NON-NLS-1$
	}

	/**
	 * Write Image Object
	 * 
	 * @param imageObject
	 * @param para
	 * @param displayName
	 * @param graphicsAndFilesStore
	 * @param processingContext
	 * @throws ReportGenerationException
	 */
	public void write(EOImageObject imageObject, Paragraph para, String displayName, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {
		assert (imageObject != null) : "image object is null"; //$NON-NLS-1$
		assert (para != null) : "paragraph object is null"; //$NON-NLS-1$

		// A Word paragraph range ends with its paragraph mark; moving the end back one character
		// keeps that mark out of the range the object is written into.
		Range range = para.get_Range();
		range.set_End(range.get_End() - 1);
		write(imageObject, range, displayName, graphicsAndFilesStore, processingContext);
		// This overload created the range, so it releases it once the Range overload has finished.
		range.dispose();
	}

	/**
	 * Write Image Object
	 * 
	 * @param imageObject
	 * @param range
	 * @param displayName
	 * @param graphicsAndFilesStore
	 * @param processingContext
	 * @throws ReportGenerationException
	 */
	public void write(EOImageObject imageObject, Range range, String displayName, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {
		assert (imageObject != null) : "image object is null"; //$NON-NLS-1$
		assert (range != null) : "range object is null"; //$NON-NLS-1$

		// retrieve all important data
		EOImageData oImageData = imageObject.getImageData();
		String graphicOrFileName = oImageData.getFileReference();
		// The helpers treat depth and width as millimetres and convert them to points; a zero
		// value means no size was given.
		double contentHeight = oImageData.getDepth();
		double contentWidth = oImageData.getWidth();
		String fileType = oImageData.getFormat();

		// get graphic or file object from resource management
		File graphicOrFile = graphicsAndFilesStore.getGraphicOrFileObjectFile(graphicOrFileName);
		// An unknown reference aborts the whole report with an exception whose message names the
		// reference, rather than leaving a gap.
		if (graphicOrFile == null) {
			throw new ReportGenerationException(Messages.getString("ImageObjectWriter.GraphicOrFileUnavailable.Title"), Messages.getString("ImageObjectWriter.GraphicOrFileUnavailable.Message") + " (" + graphicOrFileName + ")", null); //$NON-NLS-2$ //$NON-NLS-3$
		}

		// now do the insertion: 
		if (fileType != null) {
			// detect insertion type:

			boolean tryToDirectlyInsertWordFiles = WordReportsPreferences.getWordFileEmbeddingMode().equals("WordEmbeddingMode_Inline"); //$NON-NLS-1$

			// PDF is the only entry here, so "pdf" or "PDF" always ends in the final OLE branch,
			// whatever the embedding preference says.
			boolean forceAsIcon = forceIconFileTypes.contains(fileType.toUpperCase());

			// Branch order decides the outcome. "jpg" becomes a picture. "docx" with Word 12 or
			// later and the inline preference is merged directly. The same "docx" with an older
			// Word, or with another preference, is embedded as OLE.
			if (!forceAsIcon && imageFileTypes.contains(fileType.toUpperCase())) {
				insertAsImage(range, graphicOrFile, graphicOrFileName, contentWidth, contentHeight);
			} else
				if (!forceAsIcon && tryToDirectlyInsertWordFiles && insertableFileTypes.contains(fileType.toUpperCase())) {
					try {
						// A merge failure surfaces as an SWTException; the document is then
						// embedded as an OLE object, so the content still appears in the report.
						insertWordDocumentDirectly(range, graphicOrFile, graphicOrFileName);
					} catch (SWTException swtE) {
						logger.warn("Could not insert Word document directly into Word report: " + graphicOrFileName + " (inserting as OLE object instead)"); //$NON-NLS-2$
						ReportJob reportJob = processingContext.getReportJob();
						// The warning lands on the report job so the user sees that this file was
						// embedded rather than merged; the log entry alone would not be shown.
						reportJob.addUserWarningMessage(NLS.bind(Messages.getString("ImageObjectWriter.DirectInsertionOfWordDocumentFailed.Problem"), graphicOrFileName), Messages.getString("ImageObjectWriter.DirectInsertionOfWordDocumentFailed.Reason")); //$NON-NLS-2$ //$NON-NLS-1$
						insertAsOLEObject(range, graphicOrFile, graphicOrFileName, displayName, contentWidth, contentHeight, processingContext);
					}
				} else {
					// All formats not caught above, including PDF and unknown extensions, are
					// embedded as icon-style OLE objects.
					insertAsOLEObject(range, graphicOrFile, graphicOrFileName, displayName, contentWidth, contentHeight, processingContext);
				}
		} else {
			// cannot interpret file type: refuse for insertion
		}
	}

	/**
	 * Write Image Object
	 * 
	 * @param imageObject
	 * @param range
	 * @param displayName
	 * @param graphicsAndFilesStore
	 * @param processingContext
	 * @throws ReportGenerationException
	 */
	public void write_original(EOImageObject imageObject, Range range, String displayName, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {
		assert (imageObject != null) : "image object is null"; //$NON-NLS-1$
		assert (range != null) : "range object is null"; //$NON-NLS-1$

		// retrieve all important data
		EOImageData oImageData = imageObject.getImageData();
		String graphicOrFileName = oImageData.getFileReference();
		double contentHeight = oImageData.getDepth();
		double contentWidth = oImageData.getWidth();
		String fileType = oImageData.getFormat();

		// get graphic or file object from resource management
		File graphicOrFile = graphicsAndFilesStore.getGraphicOrFileObjectFile(graphicOrFileName);
		if (graphicOrFile == null) {
			throw new ReportGenerationException(Messages.getString("ImageObjectWriter.GraphicOrFileUnavailable.Title"), Messages.getString("ImageObjectWriter.GraphicOrFileUnavailable.Message") + " (" + graphicOrFileName + ")", null); //$NON-NLS-2$ //$NON-NLS-3$
		}

		// now do the insertion: 
		if (fileType != null) {
			// detect insertion type:

			boolean tryToDirectlyInsertWordFiles = WordReportsPreferences.getWordFileEmbeddingMode().equals("WordEmbeddingMode_Inline"); //$NON-NLS-1$

			// Unlike write, this method has no PDF check, so PDF goes to
			// insertAsOLEObject_original; a failed merge also takes a different fallback here.
			if (imageFileTypes.contains(fileType.toUpperCase())) {
				insertAsImage(range, graphicOrFile, graphicOrFileName, contentWidth, contentHeight);
			} else
				if (tryToDirectlyInsertWordFiles && insertableFileTypes.contains(fileType.toUpperCase())) {
					try {
						insertWordDocumentDirectly(range, graphicOrFile, graphicOrFileName);
					} catch (SWTException swtE) {
						logger.warn("Could not insert Word document directly into Word report: " + graphicOrFileName + " (inserting as OLE object instead)"); //$NON-NLS-2$
						ReportJob reportJob = processingContext.getReportJob();
						reportJob.addUserWarningMessage(NLS.bind(Messages.getString("ImageObjectWriter.DirectInsertionOfWordDocumentFailed.Problem"), graphicOrFileName), Messages.getString("ImageObjectWriter.DirectInsertionOfWordDocumentFailed.Reason")); //$NON-NLS-2$ //$NON-NLS-1$
						// This fallback embeds a copy named after displayName and sets it as
						// alternative text, instead of the icon-based embedding used by write.
						insertAsOLEObjectWithUnknownApplication(range, graphicOrFile, graphicOrFileName, displayName, processingContext);
					}
				} else {
					insertAsOLEObject_original(range, graphicOrFile, graphicOrFileName, displayName, contentWidth, contentHeight, processingContext);
				}
		} else {
			// cannot interpret file type: refuse for insertion
		}
	}

	/**
	 * Insert image
	 * 
	 * @param range
	 * @param graphicOrFile
	 * @param graphicOrFileName
	 * @param contentWidth
	 * @param contentHeight
	 */
	static private final void insertAsImage(Range range, File graphicOrFile, String graphicOrFileName, double contentWidth, double contentHeight) {
		// insertion as ...

		// (a) ... image

		Boolean linkToFile = Boolean.valueOf(false);
		// The picture is embedded in the document (saved with it, not linked), so the report no
		// longer needs the temp file afterwards.
		Boolean saveWithDocument = Boolean.valueOf(true);
		InlineShapes inlineShapes = range.get_InlineShapes();
		InlineShape imageShape = inlineShapes.AddPicture(graphicOrFile.getAbsolutePath(), linkToFile, saveWithDocument);
		inlineShapes.dispose();

		// Millimetres to points: divide by 25.4 mm per inch, multiply by 72 points per inch; for
		// example 50.8 mm becomes 2 inches, which is 144 points.
		float height = (float) (contentHeight / 25.4 * 72.0);
		float width = (float) (contentWidth / 25.4 * 72.0);
		// Each dimension is set only if positive, so a missing or zero size keeps the size Word
		// picked when it added the picture.
		if (height > 0.0f) {
			imageShape.set_Height(height);
		}
		if (width > 0.0f) {
			imageShape.set_Width(width);
		}
		// The COM wrapper is released after both sizes are set; the shape stays in the document.
		imageShape.dispose();
		if (logger.isDebugEnabled()) {
			logger.debug("write() - Graphic file inserted  : filename=" + graphicOrFileName + ", height=" + height + ", width=" + width); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Insert OLE object
	 * 
	 * @param range
	 * @param graphicOrFile
	 * @param graphicOrFileName
	 * @param contentWidth
	 * @param contentHeight
	 * @param processingContext
	 */
	static private final void insertAsOLEObject(Range range, File graphicOrFile, String graphicOrFileName, String displayName, double contentWidth, double contentHeight, ProcessingContext processingContext) {
		String path = graphicOrFile.getAbsolutePath();
		// The extension comes from the store's file name; it names the short copy and picks the
		// icon program, and is empty when the name has none.
		String extension = FileHelper.getFileExtension(path);
		boolean copyWithShortPathCreated = false;
		// Paths of 200 or more characters are replaced by a copy in a new session temp
		// subdirectory; if that fails, the long path is still passed to Word.
		if (path.length() >= 200) {
			// long path: copy the file to a temporary location with a short path
			try {
				File directory = SessionTempDirectoryManager.createSessionTempSubDirectory("spt"); //$NON-NLS-1$
				// The copy is named "f" plus the extension, such as "f.pdf", or just "f" when
				// there is no extension.
				File shortPathFile = new File(directory, "f" + (extension.length() > 0 ? "." + extension : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				DataCopyHelper.copyFile(graphicOrFile, shortPathFile);
				// This flag is set only after a successful copy and decides below whether a
				// clean-up task is registered.
				copyWithShortPathCreated = true;
				path = shortPathFile.getAbsolutePath();
			} catch (JvmExternalResourceInteractionException jeriE) {
				logger.warn("Could not create temporary directory (prefix = \"sp\"", jeriE); //$NON-NLS-1$
			}
		}

		String iconFileName = null;
		boolean iconFileCreated = false;

		ImageData imageData = null;
		// SWT looks up the program the system associates with the extension and uses its icon;
		// without such a program or icon, the default file icon is used.
		Program program = Program.findProgram(extension);
		if (program != null) {
			imageData = program.getImageData();
		}
		if (imageData == null) {
			imageData = Icons.getDefaultFileImageDescriptor().getImageData();
		}
		ImageLoader loader = new ImageLoader();
		// ImageLoader saves the frames in its data array; a single frame gives a single-image BMP.
		loader.data = new ImageData[] { imageData };

		try {
			File directory = SessionTempDirectoryManager.createSessionTempSubDirectory("icf"); //$NON-NLS-1$
			File iconFile = new File(directory, "icon.bmp"); //$NON-NLS-1$
			iconFileName = iconFile.getAbsolutePath();
			// If the temp directory cannot be created, iconFileName stays null and iconFileCreated
			// false, and the object is still added with a null icon file name.
			loader.save(iconFileName, SWT.IMAGE_BMP);
			iconFileCreated = true;
		} catch (JvmExternalResourceInteractionException jeriE) {
			logger.warn("Could not create temporary directory (prefix = \"sp\"", jeriE); //$NON-NLS-1$
		}

		InlineShapes inlineShapes = range.get_InlineShapes();
		// In the order of Word's AddOLEObject parameters, the file is embedded rather than linked
		// and shown as an icon, using the saved bitmap at icon index 0 with displayName as its
		// label.
		InlineShape shape = inlineShapes.AddOLEObject("unknown", path, Boolean.valueOf(false), Boolean.valueOf(true), iconFileName, Integer.valueOf(0), displayName); //$NON-NLS-1$
		inlineShapes.dispose();
		// A null shape means Word added nothing; the report goes on, and a user warning names the
		// file.
		if (shape != null) {

			shape.dispose();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("write() - OLE object NOT inserted (addOLEObject() returned null) : filename=" + graphicOrFileName); //$NON-NLS-1$
			}
			ReportJob reportJob = processingContext.getReportJob();
			reportJob.addUserWarningMessage(NLS.bind(Messages.getString("ImageObjectWriter.ErrorWhileEmbeddingWordObject.Problem"), graphicOrFileName), Messages.getString("ImageObjectWriter.ErrorWhileEmbeddingWordObject.Reason")); //$NON-NLS-2$ //$NON-NLS-1$
		}

		// The clean-up task deletes the whole temp subdirectory, the parent of the short copy. It
		// runs when the processing context runs its clean-up tasks, not now.
		if (copyWithShortPathCreated) {
			final String pathFinal = path;
			processingContext.addCleanUpTask(new IWordDocumentationWriterTask() {

				@Override
				public void run() {
					try {
						FileHelper.deleteFileOrDirectory(new File(pathFinal).getParentFile());
					} catch (JvmExternalResourceInteractionException feriE) {
						logger.warn("Could not delete temp file plus directory: " + pathFinal, feriE); //$NON-NLS-1$
					}
				}
			});
		}

		// The icon's temp directory gets its own clean-up task, which deletes the directory
		// holding icon.bmp.
		if (iconFileCreated) {
			final String pathFinal = iconFileName;
			processingContext.addCleanUpTask(new IWordDocumentationWriterTask() {

				@Override
				public void run() {
					try {
						FileHelper.deleteFileOrDirectory(new File(pathFinal).getParentFile());
					} catch (JvmExternalResourceInteractionException feriE) {
						logger.warn("Could not delete temp file plus directory: " + pathFinal, feriE); //$NON-NLS-1$
					}
				}
			});
		}
	}

	/**
	 * Insert OLE object
	 * 
	 * @param range
	 * @param graphicOrFile
	 * @param graphicOrFileName
	 * @param contentWidth
	 * @param contentHeight
	 * @param processingContext
	 */
	static private final void insertAsOLEObject_original(Range range, File graphicOrFile, String graphicOrFileName, String displayName, double contentWidth, double contentHeight, ProcessingContext processingContext) {
		String path = graphicOrFile.getAbsolutePath();
		boolean copyWithShortPathCreated = false;
		// Paths of 200 or more characters get the same short-named temp copy as in
		// insertAsOLEObject; if the copy fails, the long path is used.
		if (path.length() >= 200) {
			// long path: copy the file to a temporary location with a short path
			try {
				File directory = SessionTempDirectoryManager.createSessionTempSubDirectory("spt"); //$NON-NLS-1$
				String extension = FileHelper.getFileExtension(path);
				File shortPathFile = new File(directory, "f" + (extension.length() > 0 ? "." + extension : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				DataCopyHelper.copyFile(graphicOrFile, shortPathFile);
				copyWithShortPathCreated = true;
				path = shortPathFile.getAbsolutePath();
			} catch (JvmExternalResourceInteractionException jeriE) {
				logger.warn("Could not create temporary directory (prefix = \"sp\"", jeriE); //$NON-NLS-1$
			}
		}

		InlineShapes inlineShapes = range.get_InlineShapes();
		// Only the class and file name are given here, so Word decides on its own whether the
		// result is shown as content or as an icon.
		InlineShape shape = inlineShapes.AddOLEObject("unknown", path); //$NON-NLS-1$
		inlineShapes.dispose();
		if (shape != null) {
			// objects of type "Package" are treated like icons as well
			boolean isIconOnly = shape.get_OLEFormat().get_DisplayAsIcon() || shape.get_OLEFormat().get_ProgID().equals("Package"); //$NON-NLS-1$

			// An icon-only or Package result is removed and inserted again by
			// insertAsOLEObjectWithUnknownApplication, which names the embedded copy after
			// displayName.
			if (isIconOnly) {
				shape.Delete();
				insertAsOLEObjectWithUnknownApplication(range, graphicOrFile, graphicOrFileName, displayName, processingContext);
			} else {
				// insertion as ...

				// (b) ... object				

				float height = (float) (contentHeight / 25.4 * 72.0);
				// Same millimetre-to-point conversion as for pictures; 25.4 mm gives 72 points.
				float width = (float) (contentWidth / 25.4 * 72.0);
				if (height > 0.0f) {
					shape.set_Height(height);
				}
				// Without a width the object is stretched to the printable width; for example a
				// 595-point page with 72-point left and right margins gives 451 points.
				if (width > 0.0f) {
					shape.set_Width(width);
				} else {
					PageSetup pageSetup = range.get_PageSetup();
					float pageWith = pageSetup.get_PageWidth();
					float leftMargin = pageSetup.get_LeftMargin();
					float rightMargin = pageSetup.get_RightMargin();
					shape.set_Width(pageWith - leftMargin - rightMargin);
					pageSetup.dispose();
				}

				if (logger.isDebugEnabled()) {
					logger.debug("write() - OLE object inserted : filename=" + graphicOrFileName); //$NON-NLS-1$
				}
			}
			// The wrapper is released in both branches; after Delete it only releases the handle.
			shape.dispose();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("write() - OLE object NOT inserted (addOLEObject() returned null) : filename=" + graphicOrFileName); //$NON-NLS-1$
			}
			ReportJob reportJob = processingContext.getReportJob();
			reportJob.addUserWarningMessage(NLS.bind(Messages.getString("ImageObjectWriter.ErrorWhileEmbeddingWordObject.Problem"), graphicOrFileName), Messages.getString("ImageObjectWriter.ErrorWhileEmbeddingWordObject.Reason")); //$NON-NLS-2$ //$NON-NLS-1$
		}

		// This method makes no icon file, so the short-path copy is the only temp data to clean
		// up.
		if (copyWithShortPathCreated) {
			final String pathFinal = path;
			processingContext.addCleanUpTask(new IWordDocumentationWriterTask() {

				@Override
				public void run() {
					try {
						FileHelper.deleteFileOrDirectory(new File(pathFinal).getParentFile());
					} catch (JvmExternalResourceInteractionException feriE) {
						logger.warn("Could not delete temp file plus directory: " + pathFinal, feriE); //$NON-NLS-1$
					}
				}
			});
		}
	}

	static private final void insertWordDocumentDirectly(Range range, File graphicOrFile, String graphicOrFileName) throws SWTException {

		// Word pulls the file's content into the range; an SWTException from Word is not caught
		// here, so the caller can fall back to OLE embedding.
		range.InsertFile(graphicOrFile.getAbsolutePath());

		if (logger.isDebugEnabled()) {
			logger.debug("write() - File inserted directly : filename=" + graphicOrFileName); //$NON-NLS-1$
		}
	}

	static private final void insertAsOLEObjectWithUnknownApplication(Range range, File graphicOrFile, String graphicOrFileName, String displayName, ProcessingContext processingContext) throws SWTException {

		// create a temp folder to get the file with the original file name in:
		SessionTempDirectoryManager.SessionTempDirectory tmpFolder;
		try {
			// A fresh temp folder lets the copy carry displayName as its file name without
			// clashing with other files.
			tmpFolder = SessionTempDirectoryManager.createSessionTempSubDirectory("winwordreport"); //$NON-NLS-1$
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Could not create temp folder to get file with original file name", e); //$NON-NLS-1$
			tmpFolder = null;
		}

		String sourceFileName;
		if (tmpFolder != null) {
			// copy the file with the original file name
			File tmpFileWithOriginalFileName = new File(tmpFolder, displayName);
			try {
				// The copy is made under displayName so the embedded object carries that file name
				// rather than the store's name.
				DataCopyHelper.copyFile(graphicOrFile, tmpFileWithOriginalFileName);
				sourceFileName = tmpFileWithOriginalFileName.getAbsolutePath();
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Could not copy file to get file with original file name", e); //$NON-NLS-1$
				// If the copy fails, the store's file is embedded under its own name; insertion
				// still goes ahead.
				sourceFileName = graphicOrFile.getAbsolutePath();
			}
		} else {
			sourceFileName = graphicOrFile.getAbsolutePath();
		}

		InlineShapes inlineShapes = range.get_InlineShapes();
		// Called with only class and file name, as in insertAsOLEObject_original; Word decides how
		// the object is shown.
		InlineShape shape = inlineShapes.AddOLEObject("unknown", sourceFileName); //$NON-NLS-1$
		inlineShapes.dispose();
		if (shape != null) {
			// Alternative text is set only for a non-empty displayName; a null or empty name
			// leaves Word's default.
			if (displayName != null && displayName.length() > 0) {
				shape.set_AlternativeText(displayName);
			}
			shape.dispose();

		}

		// remove temp folder
		if (tmpFolder != null) {
			final SessionTempDirectoryManager.SessionTempDirectory tmpFolderFinal = tmpFolder;
			// The whole temp folder, copy included, is deleted by a clean-up task when the
			// processing context runs its clean-up tasks.
			processingContext.addCleanUpTask(new IWordDocumentationWriterTask() {

				@Override
				public void run() {
					try {
						FileHelper.deleteExistingFileOrDirectory(tmpFolderFinal);
					} catch (JvmExternalResourceInteractionException e) {
						logger.error("Could not delete temp folder which had been created to get file with original file name", e); //$NON-NLS-1$
					}
				}

			});
		}

		if (logger.isDebugEnabled()) {
			logger.debug("write() - Unknown OLE object inserted : filename=" + graphicOrFileName); //$NON-NLS-1$
		}
	}
}
