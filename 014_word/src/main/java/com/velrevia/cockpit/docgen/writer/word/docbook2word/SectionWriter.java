/*
 * Writes a DocBook section and, recursively, its nested sections into Word. The title gets the
 * given heading style, and the subtitle and nested sections use the next deeper one. Each title,
 * subtitle or content block goes into a fresh paragraph from WriterUtil.createNewParagraph, is
 * filled by its writer and disposed, and is followed by a call to WriterUtil.sanitizeCursor.
 * Section progress is counted once per section, including nested ones. Cancellation is checked
 * after each content item, so a stop takes effect between blocks.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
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

public class SectionWriter {

	
	private static SectionWriter writer;

	
	public static SectionWriter getInstance(){
		if (writer == null){
			writer = new SectionWriter();
		}
		return writer;
	}
	
	
	private SectionWriter() {
		// private constructor to enable singleton instance
	}


	public void write( EOSection section, Document document, Integer headingStyle, StyleMap styleMap, GraphicsAndFilesStore graphicsAndFilesStore, DocBookPostProcessingProgress progress, ProcessingContext processingContext) throws ReportGenerationException, ReportGenerationCanceledException {
		// The assert only runs with assertions enabled. Without them, a value outside -2..-10
		// takes the else branch and keeps one style for title, subtitle and children.
		assert (headingStyle <= -2 && headingStyle >= -10) : "Invalid heading style";
		progress.incrementSectionProgress();
		
		Integer titleParaHeadingStyle = headingStyle;
		Integer subtitleAndContentHeadingStyle;
		// Deeper levels use a lower number. For example, -2 gives -3 for the subtitle and child
		// sections, and a child at -3 gives its own children -4. At -10 the value stays at -10, so
		// levels nested past that point all share one style.
		if(headingStyle <= -2 && headingStyle > -10){
			subtitleAndContentHeadingStyle = headingStyle-1;
		} else {
			subtitleAndContentHeadingStyle = titleParaHeadingStyle;
		}
		
		EOTitle title = section.getTitle();
		if (title != null){
			Paragraph titlePara = WriterUtil.createNewParagraph(document, processingContext);
			titlePara.set_Style(titleParaHeadingStyle);
			TitleWriter.getInstance().write(title, titlePara, document, processingContext);
			titlePara.dispose();
			
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		
		
		EOSubtitle subtitle = section.getSubtitle();
		if (subtitle != null){
			Paragraph subtitlePara = WriterUtil.createNewParagraph(document, processingContext);
			subtitlePara.set_Style(subtitleAndContentHeadingStyle);
			SubTitleWriter.getInstance().write(subtitle, subtitlePara, document, processingContext);
			subtitlePara.dispose();
			
			WriterUtil.sanitizeCursor(document, processingContext);
		}
		
		List<?> contentList = section.getContent();
		
		for (Object obj : contentList) {
			// Anchors and media objects get a fresh paragraph without setting a style, while
			// paragraphs, tables and simple lists have the Normal style set before writing.
			if (obj instanceof EOAnchor){
				Paragraph sectionPara = WriterUtil.createNewParagraph(document, processingContext);
				AnchorWriter.getInstance().write((EOAnchor)obj, sectionPara, processingContext);
				sectionPara.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (obj instanceof EOMediaObject){
				Paragraph sectionPara = WriterUtil.createNewParagraph(document, processingContext);
				MediaObjectWriter.getInstance().write((EOMediaObject)obj, sectionPara, graphicsAndFilesStore, processingContext);
				sectionPara.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (obj instanceof EOPara){
				Paragraph sectionPara = WriterUtil.createNewParagraph(document, processingContext);
				sectionPara.set_Style(WdBuiltinStyle_wdStyleNormal);
				ParagraphWriter.getInstance().write( (EOPara)obj, sectionPara, document, styleMap, graphicsAndFilesStore, processingContext);
				sectionPara.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (obj instanceof EOSection){
				// No paragraph is created here, because the recursive call creates its own for the
				// nested title and content and counts its own progress.
				write( (EOSection)obj, document, subtitleAndContentHeadingStyle, styleMap, graphicsAndFilesStore, progress, processingContext);
			} else
			if (obj instanceof EOTable){
				Paragraph sectionPara = WriterUtil.createNewParagraph(document, processingContext);
				sectionPara.set_Style(WdBuiltinStyle_wdStyleNormal);
				TableWriter.getInstance().write( (EOTable)obj, sectionPara, document, styleMap, graphicsAndFilesStore, processingContext);
				sectionPara.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			} else
			if (obj instanceof EOSimpleList){
				Paragraph sectionPara = WriterUtil.createNewParagraph(document, processingContext);
				sectionPara.set_Style(WdBuiltinStyle_wdStyleNormal);
				SimpleListWriter.getInstance().write((EOSimpleList)obj, sectionPara, document, processingContext);
				sectionPara.dispose();
				
				WriterUtil.sanitizeCursor(document, processingContext);
			}
			
			// This runs after every content item, including item types that produce no output and
			// nested sections.
			progress.checkCancelState();
		}
	}

	
	/**
	 * Built-in Normal style identifier, the same value PrefaceWriter uses for its content
	 * paragraphs.
	 */
	private static final Integer WdBuiltinStyle_wdStyleNormal = -1;

}
