/*
 * Writes one DocBook chapter into a Word document. The title goes in as Heading 1 and the subtitle
 * as Heading 2; then each content element is dispatched by type to the matching writer. Anchors,
 * paragraphs, tables and simple lists each get a fresh paragraph from createParagraph, which gives
 * the chapter's break only to the first paragraph it creates. Sections create their own paragraphs
 * through SectionWriter, with Heading 2 as their base style. After each content element the
 * progress object is asked to check for cancellation, and after the whole chapter its chapter
 * counter is incremented once.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOChapter;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSection;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;

import java.util.List;

public class ChapterWriter {
	private static ChapterWriter writer = null;
	/**
	 * These are Word's built-in style constants (Normal, Heading 1, Heading 2), passed to
	 * set_Style.
	 */
	private static final Integer WdBuiltinStyle_wdStyleNormal = new Integer(-1);
	private static final Integer WdBuiltinStyle_wdStyleHeading1 = new Integer(-2);
	private static final Integer WdBuiltinStyle_wdStyleHeading2 = new Integer(-3);
	
	public static ChapterWriter getInstance()		
	{
		if (writer == null)
		{
			writer = new ChapterWriter();
		}
		
		return writer;	
	}

	private ChapterWriter() {
	}

	public void write(EOChapter chapter, BreakType breakBeforeChapter, Document document, StyleMap styleMap, GraphicsAndFilesStore graphicsAndFilesStore, DocBookPostProcessingProgress progress, ProcessingContext processingContext) throws ReportGenerationException, ReportGenerationCanceledException
	{
		// A one-element array lets the static createParagraph update the count shared across this
		// call.
		int[] paragraphCount = new int[1];
		
		EOTitle title = chapter.getTitle();
		if(title != null) {				
			Paragraph titlePara = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
			titlePara.set_Style(WdBuiltinStyle_wdStyleHeading1);
			TitleWriter.getInstance().write(title, titlePara, document, processingContext);
			titlePara.dispose();
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		EOSubtitle subtitle = chapter.getSubtitle();
		if(subtitle != null) {					  
			// The subtitle only gets the break when there is no title, because the title's
			// paragraph would already have raised the count.
			Paragraph subTitlePara = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
			subTitlePara.set_Style(WdBuiltinStyle_wdStyleHeading2);
			SubTitleWriter.getInstance().write(subtitle, subTitlePara, document, processingContext);
			subTitlePara.dispose();
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		
		List<?> l = chapter.getContent();
		// Elements of any type not listed here are skipped silently, but cancellation is still
		// checked for them.
		for (Object elem : l) {
			if (elem instanceof EOAnchor) {	
				Paragraph p = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
				// The anchor writer narrows this paragraph's range to exclude the paragraph mark
				// and bookmarks the rest.
				AnchorWriter.getInstance().write((EOAnchor) elem, p, processingContext);
				p.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (elem instanceof EOMediaObject) {
				// media objects at chapter level are skipped
			} else	
			if (elem instanceof EOPara) {		
				Paragraph p = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
				p.set_Style(WdBuiltinStyle_wdStyleNormal);
				ParagraphWriter.getInstance().write((EOPara) elem, p, document, styleMap, graphicsAndFilesStore, processingContext);
				p.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (elem instanceof EOSection) {
				// Sections do not go through createParagraph, so they neither receive the chapter
				// break nor raise the count. The break then goes to the next paragraph created
				// here.
				SectionWriter.getInstance().write((EOSection) elem, document, WdBuiltinStyle_wdStyleHeading2, styleMap, graphicsAndFilesStore, progress, processingContext);
			} else	
			if (elem instanceof EOTable) {
				Paragraph p = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
				p.set_Style(WdBuiltinStyle_wdStyleNormal);
				TableWriter.getInstance().write((EOTable) elem, p, document, styleMap, graphicsAndFilesStore, processingContext);
				p.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else	
			if (elem instanceof EOSimpleList) {
				Paragraph p = createParagraph(document, paragraphCount, breakBeforeChapter, processingContext);
				p.set_Style(WdBuiltinStyle_wdStyleNormal);
				SimpleListWriter.getInstance().write((EOSimpleList) elem, p, document, processingContext);
				p.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			}
			// This runs after every element, including skipped media objects, so a long chapter
			// can be stopped between elements.
			progress.checkCancelState();
		}
		progress.incrementChapterProgress();
	}

	// only the first paragraph of a chapter gets the break before the chapter
	private static Paragraph createParagraph(Document document, int[] paragraphCount, BreakType breakBeforeChapter, ProcessingContext processingContext) {
		// The break type is passed through unchanged, so noBreak here relies on addPageBreak for
		// that case.
		Paragraph p = WriterUtil.createNewParagraph(document, processingContext);
		if (paragraphCount[0] == 0) {
			ParagraphWriter.addPageBreak(p, breakBeforeChapter);
		}
		paragraphCount[0]++;
		return p;
	}
	
	
	
}
