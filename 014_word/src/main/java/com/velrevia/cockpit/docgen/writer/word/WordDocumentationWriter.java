/*
 * Builds a Word report from a Velocity report job. It loads the job's raw DocBook report, drives
 * Word over OLE to create a document from the output template, fills the document through
 * DocumentWriter, refreshes fields and marginalia alignment, and saves it to the job's report
 * file. postProcessWithProgress calls generateDocumentViaMSWord with save format 0, which saves
 * once in the format that suits the installed Word. While the report is generated, Word's
 * as-you-type spelling and grammar checks are switched off. A finally block restores them, closes
 * the document, quits Word unless other documents were open, releases OLE resources, disposes any
 * display it created and deletes the output template.
 */
package com.velrevia.cockpit.docgen.writer.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.AbstractDocBookDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.docbook.model.DocBookEOFactory;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.word.docbook2word.DocumentWriter;
import com.velrevia.cockpit.docgen.writer.word.docbook2word.ProcessingContext;
import com.velrevia.cockpit.docgen.writer.word.preferences.WordReportsPreferences;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.eclipse.ole.word.Application;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Documents;
import com.velrevia.lib.eclipse.ole.word.Fields;
import com.velrevia.lib.eclipse.ole.word.Frame;
import com.velrevia.lib.eclipse.ole.word.Frames;
import com.velrevia.lib.eclipse.ole.word.HeaderFooter;
import com.velrevia.lib.eclipse.ole.word.HeadersFooters;
import com.velrevia.lib.eclipse.ole.word.Options;
import com.velrevia.lib.eclipse.ole.word.Paragraphs;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.Section;
import com.velrevia.lib.eclipse.ole.word.Sections;
import com.velrevia.lib.eclipse.ole.word.Shape;
import com.velrevia.lib.eclipse.ole.word.Shapes;
import com.velrevia.lib.eclipse.ole.word.StoryRanges;
import com.velrevia.lib.eclipse.ole.word.TextFrame;
import com.velrevia.lib.eclipse.ole.word._Application;
import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EXEncoderException;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Every format ID this writer returns is FORMAT_ID, so the required template type and the output
 * format never depend on the template passed in.
 */
public class WordDocumentationWriter extends AbstractDocBookDocumentationWriter {
	
	private static final ILogger logger = Logger.getLogger(WordDocumentationWriter.class);
	
	
	/** Identifies the writer. */
	public static final String FORMAT_ID = "WORD_DOCUMENT"; //$NON-NLS-1$
	private static final int IMAGE_RESOLUTION = 300;
	private static final int PREFERRED_IMAGE_SIZE = 160;

	
	public WordDocumentationWriter() {
		super(true, true);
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
		return FORMAT_ID;
	}
	
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return FORMAT_ID;
	}
	
	/**
	 * Asks for a square PREFERRED_IMAGE_SIZE by PREFERRED_IMAGE_SIZE (160 x 160) size at
	 * IMAGE_RESOLUTION (300).
	 */
	public PlanImageSizeHint getPreferredImageSize() {
		return PlanImageSizeHint.getSizeHintInMM(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), IMAGE_RESOLUTION);
	}	
	
	public String getPreferredImageType() {
		// The image format comes from the Word report preferences, so it can differ between runs
		// when the user changes them.
		return WordReportsPreferences.getImageFormat();
	}	
		
	/**
	 * Returns a DocBook snippet that embeds the given file as a media object.
	 * @param fileName The path to the file.
	 * @return the DocBook snippet for the embedded media object
	 */	
	public String getSnippetForFileInRawReportFormat(String fileName,  String displayName, String format, double width_mm, double height_mm) {
		try {
			// The encoder's checked exception is wrapped in a RuntimeException because this
			// method's signature declares no checked exceptions.
			return getDocBookSnippetForEmbeddedMediaObject(fileName, displayName, format, width_mm, height_mm, false);
		} catch (EXEncoderException e) {
			throw new RuntimeException("Unable to create DocBookSnippetForExternalFileLink.", e);
		}
	}
	
	
	protected void postProcessWithProgress(final VelocityReportJob reportJob,
			IWorkbenchPage workbenchPage, IProgressMonitor progressMonitor) throws ReportGenerationException, ReportGenerationCanceledException {
		// Save format 0 takes the single-SaveAs branch, so no error message for an unavailable
		// format is needed and null is passed.
		this.generateDocumentViaMSWord(0, null, reportJob, progressMonitor);
	}
	
	
	/**
	 * Passing a nonzero saveFormatID saves the document twice, first in Word's default format and
	 * then in that format. A failure of either save is reported with
	 * errorMessageIfSaveFormatUnavailable.
	 */
	protected final void generateDocumentViaMSWord(
			int saveFormatID, final String errorMessageIfSaveFormatUnavailable,
			final VelocityReportJob reportJob, IProgressMonitor progressMonitor
		) throws ReportGenerationException, ReportGenerationCanceledException {

		
		// The progress monitor is optional and is null-checked here and again in the finally
		// block.
		if (progressMonitor != null) {
			progressMonitor.subTask(Messages.getString("WordDocumentationWriter.1")); //$NON-NLS-1$
		}
		
		File targetFile = null;

		Document newWordDocument = null;
		File outputTemplateFile = null;
		Options wordOptions = null;
		boolean checkSpellingOption = false;
		boolean checkGrammarOption = false;
		boolean checkGrammarWithSpelling = false;
		Display display = null;
		_Application wordApplication = null;
		ResourceManager resourceManager = null;
		boolean otherDocsOpen = false;
		// Starts as true so that the finally block treats the document as not created until the
		// open-document check has passed.
		boolean skipWordGeneration = true;
		
		
		ProcessingContext processingContext = null;
		try {
			
			DocBookEOFactory factory = new DocBookEOFactory();
			// The raw report is parsed before Word is started, so a malformed file fails before
			// any OLE work and reaches the generic catch, which wraps it.
			EOBook docBook = factory.load(reportJob.getRawReportFile().getAbsolutePath());
			
			targetFile = new File(reportJob.getBaseReportJob().getReportFilename());
			outputTemplateFile = reportJob.getBaseReportJob().getOutputTemplateFile();
			
			// create a display if there is none yet
			 if (Display.getCurrent() == null) {
				// The display is stored only when it is created here, so the finally block
				// disposes only a display this method owns.
				display = new Display();
			}
				
			resourceManager = new ResourceManager();
			
			// create Word Application
			try {
				// An SWTException from Word creation becomes a "Word not installed"
				// ReportGenerationException, which the matching catch below rethrows unchanged.
				wordApplication = Application.create(6, resourceManager, true);
			} catch (SWTException swtException) {
				throw new ReportGenerationException(
					com.velrevia.lib.eclipse.ole.word.util.Messages.getString("WordFacade.WordNotInstalled_Title"), //$NON-NLS-1$
					com.velrevia.lib.eclipse.ole.word.util.Messages.getString("WordFacade.WordNotInstalled_Message"), //$NON-NLS-1$
					swtException
				);
			}
			
			
			// Word runs hidden, without screen updating, unless debug logging at level 150 is
			// enabled.
			wordApplication.set_Visible(logger.isDebugEnabled(150));
			wordApplication.set_ScreenUpdating(logger.isDebugEnabled(150));
			if (logger.isDebugEnabled()) logger.debug("createDocument() - Microsoft Word application has been opened"); //$NON-NLS-1$
			
			// save some settings of Word
			wordOptions = wordApplication.get_Options();
			// Only options that were on are recorded, so the finally block switches back on
			// exactly these and leaves the others as they were.
			if (wordOptions.get_CheckSpellingAsYouType()) {
				checkSpellingOption = true;
			}
			if (wordOptions.get_CheckGrammarAsYouType()) {
				checkGrammarOption = true;
			}
			if (wordOptions.get_CheckGrammarWithSpelling()) {
				checkGrammarWithSpelling = true;
			}
			
			// switch off some settings of Word
			if (checkSpellingOption) {
				wordOptions.set_CheckSpellingAsYouType(false);
			}
			if (checkGrammarOption) {
				wordOptions.set_CheckGrammarAsYouType(false);
			}
			if (checkGrammarWithSpelling) {
				wordOptions.set_CheckGrammarWithSpelling(false);
			}
			
			Documents docs = wordApplication.get_Documents();
			// With more than one open document Word counts as shared, and the finally block then
			// leaves it running instead of calling Quit.
			if (docs.get_Count() > 1) {
				otherDocsOpen = true;
				if (logger.isInfoEnabled()) logger.info("createDocument() - Other document are already opened"); //$NON-NLS-1$
			}
			
			
			// If the target file is already open in Word, the user is asked. Declining leaves
			// skipWordGeneration true, so nothing is written or closed, but the finally cleanup
			// still runs, including deletion of the template.
			if (documentStillOpen(targetFile.getAbsolutePath(), docs)) {
				if (logger.isInfoEnabled()) logger.info("createDocument() - Destination document is still open"); //$NON-NLS-1$
				
				Shell shell = Display.getCurrent().getActiveShell();
				if (MessageDialog.openConfirm(shell, Messages.getString("WordDocumentationWriter.2"), Messages.getString("WordDocumentationWriter.3"))) { //$NON-NLS-1$ //$NON-NLS-2$
					skipWordGeneration = false;
				} else {
					skipWordGeneration = true;
				}
							
			} else {
				skipWordGeneration = false;
			}
			
			if (!skipWordGeneration) {
			
				// create document from template or just plain
				if (outputTemplateFile.isFile() && outputTemplateFile.exists() && outputTemplateFile.canRead()) {
					newWordDocument = docs.Add(outputTemplateFile.getAbsolutePath());
				} else {
					newWordDocument = docs.Add();
					logger.warn("createDocument() - Template file doesn't exist or couldn't be read. MS Word standard template is used! : templateFile=" + outputTemplateFile, null); //$NON-NLS-1$
				}
				if (logger.isDebugEnabled()) logger.debug("createDocument() - New Document has been created"); //$NON-NLS-1$
				
				// The context gathers tasks while the document is written.
				// performPostProcessingTasks runs right after writing, and performCleanUpTasks
				// runs in the finally block once the context exists.
				processingContext = new ProcessingContext(reportJob.getBaseReportJob().getPresentationContext(), reportJob.getBaseReportJob().getReportLocale(), reportJob.getBaseReportJob());
				// Of the custom document properties returned, only Marginalia.FormatName is read
				// below, and it may be absent, which gives null.
				Map<String,String> customDocumentProperites = DocumentWriter.getInstance().writeWordDocument(
						docBook,
						newWordDocument, 
						reportJob.getGraphicsAndFilesStore(), 
						progressMonitor, 
						processingContext, reportJob.getBaseReportJob());
				
				// do stuff to finish the document
				processingContext.performPostProcessingTasks();
				
				// Pagination is recalculated after all content is written, so the page information
				// read in updateMarginals reflects the finished document.
				newWordDocument.Repaginate();
				
				String marginaliaFormat = customDocumentProperites.get("Marginalia.FormatName");
				
				updateAllFields(newWordDocument);
				
				// update the alignment of the marginalia
				updateMarginals(newWordDocument, marginaliaFormat);		
				
				reportJob.getBaseReportJob().registerReportResultFiles(Collections.singletonList(targetFile));
				
				int saveFormatIDWordDocument = 0;
				
				// Word 12 or newer with a non-2003 default save format gets 16, and any other
				// setup gets 0. For example, Word 12 configured to save in the 2003 format gets 0.
				if (	MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord()>=12 
						&& 
						!MSWordVersionAndSettingsHelper.getDefaultSaveFormatIs2003()) {
					
					saveFormatIDWordDocument = 16;		// wdFormatDocumentDefault 
					
				} else {
					
					saveFormatIDWordDocument = 0;	// wdFormatDocument
				
				}
				
				// An SWTException here is logged and rethrown unchanged. Since it is not a
				// ReportGenerationException, the generic catch below wraps it into the
				// WordGenerationFailed error.
				if (saveFormatID == 0) {
					
					try {
						newWordDocument.SaveAs(targetFile.getAbsolutePath(), saveFormatIDWordDocument);
					} catch (SWTException swtE) {
						
						logger.error(	"MS Word - SaveAs failed: " //$NON-NLS-1$
										+ targetFile.toString() 
										+ " -> " + targetFile.getAbsolutePath() + " / " + saveFormatID  //$NON-NLS-1$ //$NON-NLS-2$ 
										);
						
						throw swtE;
						
					}
				} else {
					
					
					try {
						// Both saves target the same path, so the second save, in the requested
						// format, replaces the first, which used the default format.
						newWordDocument.SaveAs(
								targetFile.getAbsolutePath(), saveFormatIDWordDocument);		
						newWordDocument.SaveAs(
								targetFile.getAbsolutePath(), saveFormatID);
						
					} catch (SWTException swtE) {
						
						logger.error(	"MS Word - SaveAs failed: " //$NON-NLS-1$
										+ targetFile.toString() 
										+ " -> " + targetFile.getAbsolutePath() + " / " + saveFormatID //$NON-NLS-1$ //$NON-NLS-2$
										);
						
						throw new ReportGenerationException(
							Messages.getString("WordDocumentationWriter.SaveFormatUnavailable_Title"), //$NON-NLS-1$
							errorMessageIfSaveFormatUnavailable,
							swtE
						);
					}
				}
				
				if (logger.isDebugEnabled()) logger.debug("createDocument() - Document has been saved : documentationFile=" + targetFile); //$NON-NLS-1$
			}
			
			docs.dispose();
			
		}catch(ReportGenerationCanceledException rgcE){
			// The two specific catches come first so that cancellations and already-built
			// generation errors pass through without being rewrapped by catch(Exception).
			throw rgcE;
		} catch(ReportGenerationException rgE) {
			throw rgE;
		}catch(Exception e){
			throw new ReportGenerationException(
				Messages.getString("WordDocumentationWriter.WordGenerationFailed_Title"), //$NON-NLS-1$
				Messages.getString("WordDocumentationWriter.WordGenerationFailed_Message"),  //$NON-NLS-1$
				e
			);
			
		} finally {
			// The document is closed only when one was created and generation was not skipped by
			// the user.
			if ((targetFile != null) && (newWordDocument != null) && !skipWordGeneration) {
				try {
					newWordDocument.Close(0);
					if (logger.isDebugEnabled()) logger.debug("createDocument() - Document has been closed : documentationFile=" + targetFile); //$NON-NLS-1$
				} 
				catch (Exception e) {
					logger.error("createDocument() - Error closing document",e); //$NON-NLS-1$
				}					
			}
			
			if (progressMonitor != null) {
				progressMonitor.subTask(Messages.getString("WordDocumentationWriter.4")); //$NON-NLS-1$
			}
			// Each cleanup step has its own try, so one failing step does not stop the rest.
			// Errors here are only logged and never replace an exception thrown from the try
			// block.
			try {
				// reset spell and grammar checker
				if ((wordOptions != null) && (checkSpellingOption)){
					wordOptions.set_CheckSpellingAsYouType(true);
				}				
				if ((wordOptions != null) && (checkGrammarOption)){
					wordOptions.set_CheckGrammarAsYouType(true);
				}				
				if ((wordOptions != null) && (checkGrammarWithSpelling)){
					wordOptions.set_CheckGrammarWithSpelling(true);
				}		
			}
			catch (Exception e) {
				logger.error("createDocument() - Error restoring spelling and grammar check settings", e); //$NON-NLS-1$
			}				
						
			// quit Word
			try {

				// Word is quit only when no other documents were open before generation. Otherwise
				// it stays running for them.
				if ((wordApplication != null) && (!otherDocsOpen)) {
					wordApplication.Quit();
					if (logger.isDebugEnabled()) logger.debug("createDocument() - Application has been closed"); //$NON-NLS-1$
				} 
				else {
					if (logger.isInfoEnabled()) logger.info("createDocument() - Word is open because other documents were already opened before generation"); //$NON-NLS-1$
				}			
			}
			catch (Exception e) {
				logger.error("createDocument() - Error quitting Word application", e); //$NON-NLS-1$
			}
			
			// uninit OLE
			try {
				if (resourceManager != null) {
					// OLE resources are released after Word has been quit and before the display
					// is disposed.
					resourceManager.shutdown();
				}
			}
			catch (Exception e) {
				logger.error("createDocument() - Error uninitialising OLE", e); //$NON-NLS-1$
			}

			
			// dispose display only if it was created here
			try {
				if (display != null) {
					display.dispose();
				}
			}
			catch (Exception e) {
				logger.error("createDocument() - Error disposing display", e); //$NON-NLS-1$
			}

			
			
			try {
				// delete the output template
				if (outputTemplateFile != null) {											
					// The output template file is deleted in every outcome, including a declined
					// overwrite and a failed generation.
					FileHelper.deleteExistingFileOrDirectory(outputTemplateFile);
				}
			} catch (JvmExternalResourceInteractionException e) {
				logger.warn("Could not delete Word output template file.", e); //$NON-NLS-1$
			}
			
			if (processingContext != null) {
				// Runs last, after Word and the display have been released, and only when
				// generation reached the point of creating the context.
				processingContext.performCleanUpTasks();
			}
		}
	}
	
	/**
	 * Builds each open document's full name as path + separator + name, for example a path C:\out
	 * and name r.docx gives C:\out\r.docx, and compares it to fileName with exact, case-sensitive
	 * equality. Word's collection is 1-based, hence i+1. The loop continues after a match so that
	 * every Item wrapper is disposed.
	 */
	private static boolean documentStillOpen(String fileName, Documents docs) {
		boolean result = false;
		
		for (int i = 0, docCount = docs.get_Count(); i < docCount; i++) {
			Document doc = docs.Item(i+1);
			String docName = doc.get_Name();
			String docPath = doc.get_Path();
			String docFile = docPath + File.separator + docName;
			
			if (fileName.equals(docFile)) {
				result = true;
			}
			
			doc.dispose();
		}
		
		return result;
	}
	
	
	protected void postprocessingInterrupted(final VelocityReportJob reportJob) {
		// Interrupted post-processing only delegates to the base class cleanUpReportFile for this
		// job.
		cleanUpReportFile(reportJob);
	}

	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsWord.getInstance();
	}
	

	// Sets the paragraph alignment of the frames formatted as marginalia
	// depending on the page information of their range
	private static void updateMarginals(Document activeDocument, String marginaliaFormat) {
		
		// A null format means no marginalia style was reported, and all frames are left untouched.
		if (marginaliaFormat != null) {
			
			Frames frames = activeDocument.get_Frames();
			Enumeration<Frame> frameElements = frames.elements();
			
			while (frameElements.hasMoreElements()) {
				Frame frame = frameElements.nextElement();
				Range range = frame.get_Range();
				Variant style = range.get_Style();
				String styleString = style.getString();
				
				if (marginaliaFormat.equals(styleString)) {
					
					// The parity of the returned value chooses the alignment: an odd value gives
					// grad (odd+1)%2 = 0 and alignment 0, while an even value gives grad 1 and
					// alignment 2. For example, 3 gives 0 and 4 gives 2.
					Variant information = range.get_Information(3);
					
					int infInt = information.getInt();
					int grad = (infInt + 1) % 2;
					
					Paragraphs paragraphs = range.get_Paragraphs();
					paragraphs.set_Alignment(grad * 2);
					paragraphs.dispose();
					information.dispose();
				}
				// Style and range are disposed for every frame, while paragraphs and information
				// are created, and so disposed, only for matching frames.
				style.dispose();
				range.dispose();
			}
			frames.dispose();
		}
	}
	
	
	
	////////////////////////////////////////////////
	// Methods to update the fields in a document //
	////////////////////////////////////////////////
	
	private static void updateAllFields(Document activeDocument) {
		// Header and footer shapes are handled first through their text frames. The story-range
		// pass then updates the fields in every story range of the document.
		updateFieldsInHeadersAndFooters(activeDocument);
		updateFieldsInWholeDocumentBesideHeaderAndFooterTextfields(activeDocument);
	}

	/**
	 * Each enumerated story range is followed through its chain of next story ranges, so linked
	 * ranges of the same story type are covered too.
	 */
	private static void updateFieldsInWholeDocumentBesideHeaderAndFooterTextfields(Document oDoc) {
		StoryRanges oDocStoryRanges = oDoc.get_StoryRanges();
		Enumeration<Range> oDocStoryRangesElements = oDocStoryRanges.elements();
		while ( oDocStoryRangesElements.hasMoreElements() ) {

			Range rngDoc = oDocStoryRangesElements.nextElement();
			updateFieldsInRangeAndNextStoryRanges(rngDoc);
		}
		oDocStoryRanges.dispose();
	}

	/**
	 * Each range's successor is fetched before that range is disposed, and the loop ends when
	 * get_NextStoryRange returns null.
	 */
	private static void updateFieldsInRangeAndNextStoryRanges(Range rngDoc) {
		updateFields(rngDoc);
		Range nextStoryRange = rngDoc.get_NextStoryRange();
		rngDoc.dispose();
		while (nextStoryRange != null) {
			Range currentRngDoc = nextStoryRange;
			updateFields(currentRngDoc);
			nextStoryRange = currentRngDoc.get_NextStoryRange();
			currentRngDoc.dispose();
		}
	}
	
	
	
//	 Methods to update the fields of header and footer
	
	private static void updateFieldsInHeadersAndFooters(Document oDoc) {
		// For every section, both its headers collection and its footers collection are visited.
		// Only fields inside the shapes they contain are updated here.
		Sections oDocSections = oDoc.get_Sections();		
		Enumeration<Section> oDocSectionsElements = oDocSections.elements();	
		while (oDocSectionsElements.hasMoreElements()) {	
			Section docSec = oDocSectionsElements.nextElement();				
			HeadersFooters docSecHeaders = docSec.get_Headers();	
			updateFields(docSecHeaders);	
			docSecHeaders.dispose();
			
			HeadersFooters docSecDooters = docSec.get_Footers();	
			updateFields(docSecDooters);
			docSecDooters.dispose();
		}
		oDocSections.dispose();
	}	
	
	/**
	 * Despite the parameter name, this serves both headers and footers. For each header or footer
	 * it updates only the text in its shapes' text frames.
	 */
	private static void updateFields(HeadersFooters docSecHeaders) {
		Enumeration<HeaderFooter> docSecHeadersElements = docSecHeaders.elements();		
		while (docSecHeadersElements.hasMoreElements()) {		
			HeaderFooter oHF = docSecHeadersElements.nextElement();				
			Shapes oHFShapes = oHF.get_Shapes();
			updateFields(oHFShapes);	
			oHFShapes.dispose();
		}
	}	
	
	private static void updateFields(Shapes oHFShapes) {
		Enumeration<Shape> oHFShapesElements = oHFShapes.elements();		
		while (oHFShapesElements.hasMoreElements()) {		
			Shape shp = oHFShapesElements.nextElement();				
			TextFrame textFrame = shp.get_TextFrame();
			updateFields(textFrame);
			textFrame.dispose();
		}
	}	
	
	private static void updateFields(TextFrame textFrame) {
		// Frames whose HasText is 0 are skipped, so get_TextRange is called only on frames that
		// contain text.
		int hasText = textFrame.get_HasText();
		if (hasText != 0) {
			Range textRange = textFrame.get_TextRange();
			updateFields(textRange);
			textRange.dispose();
		}		
	}
	
	private static void updateFields(Range range) {
		// Updates all fields of the range in one call, and the Fields wrapper is then disposed.
		Fields fields = range.get_Fields();
		fields.Update();
		fields.dispose();
	}
}
