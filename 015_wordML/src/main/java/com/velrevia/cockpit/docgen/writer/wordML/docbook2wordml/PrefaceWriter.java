/*
 * Writes a DocBook preface into a chapter in a fixed order: title, then subtitle, then the
 * paragraphs and tables of its content. Titles and subtitles get paragraph styles looked up in the
 * style map under fixed names. The boolean result tells the caller whether anything was written at
 * all.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPreface;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ChapterWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;

import java.util.Iterator;
import java.util.List;

public class PrefaceWriter {
	
	private static PrefaceWriter writer = null;
	
	public static PrefaceWriter getInstance() {
		if (writer==null) {
			writer = new PrefaceWriter ();
		}
		return writer;
	}
	private PrefaceWriter () {}

	/**
	 * Returns false only when both title and subtitle are null and the content holds no paragraph
	 * or table. For example, a preface whose content is just an anchor writes nothing and returns
	 * false.
	 */
	public boolean write(EOPreface preface, ChapterWrapper chapterWrapper, StyleMap styleMap,  DocBook2WordMLGenerationContext context) throws ReportGenerationException {

		boolean hasAnyTitlePageContent = false;
		
		EOTitle title = preface.getTitle();
		if (title!=null) {
			String style = styleMap.findStyle ("Title"); //$NON-NLS-1$
			// A new paragraph with the looked-up style is added to the chapter first, and the
			// title writer fills it.
			TitleWriter.getInstance().write(title, chapterWrapper.addParagraph(style), context);
			hasAnyTitlePageContent = true;
		}	
		
		// write Subtitle
		EOSubtitle subtitle = preface.getSubtitle();
		if (subtitle!=null) {
			String style = styleMap.findStyle("Subtitle"); //$NON-NLS-1$
			SubTitleWriter.getInstance().write (subtitle, chapterWrapper.addParagraph(style), context);
			hasAnyTitlePageContent = true;
		}
		
		List content = preface.getContent();		
		// Items other than paragraphs and tables are skipped and do not count toward the result.
		for (Iterator coniter = content.iterator(); coniter.hasNext();) {
			Object next = coniter.next();
			if (next instanceof EOPara) {
				ParagraphWriter.getInstance().write((EOPara)next, chapterWrapper, context);
				hasAnyTitlePageContent = true;
			} else if (next instanceof EOTable) {
				TableWriter.getInstance().write((EOTable)next, chapterWrapper, context);
				hasAnyTitlePageContent = true;
			} 
		}
		return hasAnyTitlePageContent;
	}
}
