/*
 * Writes one DocBook paragraph into an existing Word paragraph over OLE. The paragraph's role
 * picks an optional page or section break and a style, and then each content item is written at a
 * shared insertion Range. Text is inserted directly, and each model type is passed to its writer
 * singleton. Emphasis and phrase writers return a new range to continue from, which replaces the
 * current one. The static break helpers map BreakType to Word break codes. After a section break
 * they turn off page-number restarting where chapter numbers are not shown.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.HeaderFooter;
import com.velrevia.lib.eclipse.ole.word.HeadersFooters;
import com.velrevia.lib.eclipse.ole.word.PageNumbers;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.Section;
import com.velrevia.lib.eclipse.ole.word.Sections;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.List;

public class ParagraphWriter {


	private static final ILogger logger = Logger.getLogger(ParagraphWriter.class);
	

	/**
	 * Shared instance, created on the first getInstance call; the class keeps no per-call state.
	 */
	private static ParagraphWriter writer;
	
	// Word break type values (WdBreakType)
	private static final int wdSectionBreakNextPage = 2;
	private static final int wdSectionBreakContinuous = 3;
	private static final int wdSectionBreakEvenPage = 4;
	private static final int wdSectionBreakOddPage = 5;
	private static final int wdPageBreak = 7;
	
	
	public static ParagraphWriter getInstance(){
		if (writer == null){
			writer = new ParagraphWriter();
		}
		return writer;
	}
	
	
	private ParagraphWriter() {
		// private constructor to enable singleton instance
	}
	
	
	/**
	 * The caller must already have added paraPara to the document. The break and style are applied
	 * before any content, so the range taken below already reflects them. Content items of types
	 * not listed in the loop are skipped without notice.
	 */
	public void write(EOPara para, Paragraph paraPara, Document document, StyleMap styleMap, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException{
			
		String role = para.getRole();
		addOptionalPageBreak(paraPara, role, processingContext);
		styleMap.applyParagraphStyle(paraPara, role);
		
		List<?> contentList = para.getContent(processingContext.getReportJob());
		Range range = paraPara.get_Range();
		// A Word paragraph range ends after its paragraph mark, so the end is pulled back by one.
		// For example, a range of 10..21 becomes 10..20, and InsertAfter then appends before the
		// mark, inside the paragraph.
		range.set_End(range.get_End() - 1); // set range to content range to allow InsertAfter at end of paragraph content
		if (logger.isDebugEnabled(150)){
			logger.debug(150, "[write paragraph] got "+" range object ");
		}
		
		for (Object obj : contentList) {
			if (obj instanceof String){
				// InsertAfter extends the range over the new text, so the next item is appended
				// after it.
				range.InsertAfter((String)obj);
				if (logger.isDebugEnabled(150)){
					logger.debug(150, "[write paragraph] inserted text " + (String)obj);
				}
			} else if (obj instanceof EOAnchor){
				AnchorWriter.getInstance().write((EOAnchor)obj, range, processingContext);
			} else if (obj instanceof EOLink){
				LinkWriter.getInstance().write((EOLink)obj, range, document, processingContext);
			} else if (obj instanceof EOUlink){
				UlinkWriter.getInstance().write((EOUlink)obj, range, processingContext);
			} else if (obj instanceof EOMediaObject){
				MediaObjectWriter.getInstance().write((EOMediaObject)obj, range, graphicsAndFilesStore, processingContext);
			} else if (obj instanceof EOSimpleList){
				SimpleListWriter.getInstance().write((EOSimpleList)obj, range, document, processingContext);
			} else if (obj instanceof EOTable){
				TableWriter.getInstance().write((EOTable)obj, range, document, styleMap, graphicsAndFilesStore, processingContext);
			} else if (obj instanceof EOEmphasis){
				// The returned range points past the emphasised text. The old wrapper is disposed
				// to release its COM reference, and later items are written at the new position.
				Range newRangeToWorkOn = EmphasisWriter.getInstance().write((EOEmphasis)obj, range, document, styleMap, processingContext);
				range.dispose();
				range = newRangeToWorkOn;
			} else if (obj instanceof EOPhrase){
				Range newRangeToWorkOn = PhraseWriter.getInstance().write((EOPhrase)obj, range, document, processingContext);
				range.dispose();
				range = newRangeToWorkOn;
			}
		}
		// Disposes whichever range is current at the end, which may be one returned by the
		// emphasis or phrase writer.
		range.dispose();
	}

	
	
	/**
	 * The role is looked up through BreakTypeParameter, so the same role always produces the same
	 * kind of break for a given context.
	 */
	public static void addOptionalPageBreak(Paragraph para, String role, ProcessingContext processingContext) {
		BreakType breakType = BreakTypeParameter.getBreakType(processingContext, role);
		addPageBreak(para, breakType);
	}
	
	
	public static void addPageBreak(Paragraph para, BreakType breakType) {
		if(breakType != BreakType.noBreak){
			Range paraRange2 = para.get_Range();
			addPageBreak(paraRange2, breakType);
			paraRange2.dispose();
		}
	}
	
	
	/**
	 * Maps the enum to a Word break code. The four section variants set isSectionBreak, while
	 * pageBreak inserts a plain page break, which leaves the section and header settings
	 * untouched.
	 */
	public static void addPageBreak(Range range, BreakType breakType) {
		
		if(breakType != BreakType.noBreak){
			
			// This keeps 0 only for noBreak, which the outer guard already excludes.
			int sectionBreakType = 0;
			boolean isSectionBreak = false;
			
			switch (breakType) {
				case sectionBreakToOddPage:
					sectionBreakType = wdSectionBreakOddPage;
					isSectionBreak = true;
					break;
				case sectionBreakToEvenPage:
					sectionBreakType = wdSectionBreakEvenPage;
					isSectionBreak = true;
					break;
				case sectionBreakToNextPage:
					sectionBreakType = wdSectionBreakNextPage;
					isSectionBreak = true;
					break;
				case sectionBreakContinuous:
					sectionBreakType = wdSectionBreakContinuous;
					isSectionBreak = true;
					break;
				case pageBreak:
					sectionBreakType = wdPageBreak;
					isSectionBreak = false;
					break;
				case noBreak:
					// do nothing
					isSectionBreak = false;
					break;
			}
			
			range.InsertBreak(sectionBreakType);
			
			// Word collections are 1-based, so both loops run from 1 to get_Count inclusive.
			if(isSectionBreak){
				Sections sections = range.get_Sections();
				for (int i = 1; i <= sections.get_Count(); i++){
					Section section = sections.Item(i);
					HeadersFooters headersFooters = section.get_Headers();
					for(int j = 1; j <= headersFooters.get_Count(); j++){
						HeaderFooter headerFooter = headersFooters.Item(j);
						PageNumbers pageNumbers = headerFooter.get_PageNumbers();
						// Turns restarting off only when chapter numbers are excluded, so page
						// numbering carries on across the new section. Headers that include
						// chapter numbers keep their restart setting.
						if(pageNumbers.get_IncludeChapterNumber() == false && pageNumbers.get_RestartNumberingAtSection() == true){
							pageNumbers.set_RestartNumberingAtSection(false);
						}
						// Each COM wrapper is disposed in the reverse order of its acquisition,
						// inside the loop, so no references build up.
						pageNumbers.dispose();
						headerFooter.dispose();
					}
					headersFooters.dispose();
					section.dispose();
				}
				sections.dispose();
			}

		}
	}


}
