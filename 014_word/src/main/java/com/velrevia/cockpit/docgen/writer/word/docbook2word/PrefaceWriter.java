/*
 * Writes a preface's title, subtitle, paragraphs and tables into new Word paragraphs. Each is
 * added through Paragraphs.Add at the range of a template paragraph, so they stack in order before
 * it. Each block gets a built-in style, is filled by its specific writer and has its COM wrappers
 * released. WriterUtil.sanitizeCursor then runs before the next block. The boolean result tells
 * the caller whether the title page received any content.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPreface;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Paragraphs;
import com.velrevia.lib.eclipse.ole.word.Range;

import java.util.List;

public class PrefaceWriter {
	
	private static PrefaceWriter writer;
	
	// Word built-in style values (WdBuiltinStyle)
	private static final Integer WdBuiltinStyle_wdStyleNormal = -1;
	/**
	 * Built-in style identifiers passed to set_Style on the new paragraphs, with Normal used for
	 * the paragraph and table content.
	 */
	private static final Integer WdBuiltinStyle_wdStyleTitle = -63;
	private static final Integer WdBuiltinStyle_wdStyleSubtitle = -75;
	
	
	public static PrefaceWriter getInstance(){
		if (writer == null){
			writer = new PrefaceWriter();
		}
		return writer;
	}
	
	
	private PrefaceWriter() {
		// private constructor to enable singleton instance
	}
	
	
	/**
	 * Returns false only when the preface has no title, no subtitle and no EOPara or EOTable
	 * content. Content of any other type neither produces output nor counts as content.
	 */
	public boolean write(EOPreface preface, Document document, Paragraphs paragraphs, Paragraph firstParagraphOfFormatTemplate, StyleMap styleMap, GraphicsAndFilesStore graphicsAndFilesStore, ProcessingContext processingContext) throws ReportGenerationException {
		
		boolean anyTitlePageContents = false;
		
		EOTitle title = preface.getTitle();
		if(title != null){
			// The template paragraph's range is fetched again for every block. Each added
			// paragraph goes in before the template paragraph, so that paragraph moves down, and a
			// range taken earlier would point at the wrong place.
			Range rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
			Paragraph titlePara = paragraphs.Add(rangeForNewParagraph);
			titlePara.set_Style(WdBuiltinStyle_wdStyleTitle);
			TitleWriter.getInstance().write(title, titlePara, document, processingContext);
			anyTitlePageContents = true;
			titlePara.dispose();
			rangeForNewParagraph.dispose();
			
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		
		EOSubtitle subtitle = preface.getSubtitle();
		if(subtitle != null){
			Range rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
			Paragraph subtitlePara = paragraphs.Add(rangeForNewParagraph);
			subtitlePara.set_Style(WdBuiltinStyle_wdStyleSubtitle);
			SubTitleWriter.getInstance().write(subtitle, subtitlePara, document, processingContext);
			anyTitlePageContents = true;
			subtitlePara.dispose();
			rangeForNewParagraph.dispose();
			
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		
		List<?> prefaceContentList = preface.getContent();
		// Paragraphs and tables are written in list order, each into its own paragraph with the
		// Normal style applied first. Any specific styling then comes from the paragraph or table
		// writer.
		for (Object obj : prefaceContentList) {
			if (obj instanceof EOPara){
				Range rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
				Paragraph chapterPara = paragraphs.Add(rangeForNewParagraph);
				chapterPara.set_Style(WdBuiltinStyle_wdStyleNormal);
				ParagraphWriter.getInstance().write( (EOPara)obj, chapterPara, document, styleMap, graphicsAndFilesStore, processingContext);
				anyTitlePageContents = true;
				chapterPara.dispose();
				rangeForNewParagraph.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (obj instanceof EOTable){
				Range rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
				Paragraph chapterPara = paragraphs.Add(rangeForNewParagraph);
				chapterPara.set_Style(WdBuiltinStyle_wdStyleNormal);
				// This passes the new Paragraph to TableWriter, whereas ParagraphWriter passes a
				// Range for tables nested inside a paragraph.
				TableWriter.getInstance().write( (EOTable)obj, chapterPara, document, styleMap, graphicsAndFilesStore, processingContext);
				anyTitlePageContents = true;
				chapterPara.dispose();
				rangeForNewParagraph.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			}
		}
		return anyTitlePageContents;
	}

}
