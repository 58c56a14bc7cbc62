/*
 * Writes one DocBook chapter into a new chapter of the WordML body. Its title and subtitle become
 * heading paragraphs, and each content item is handed to the writer for its type. The chapter is
 * then closed with the next chapter number, and progress advances. All writers are shared
 * instances and take the same generation context, which holds the running counters.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOChapter;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSection;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.dom.BodyNodeWrapper;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ChapterWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;

import java.util.List;

public class ChapterWriter {
	
	private static ChapterWriter writer;
	
	public static ChapterWriter getInstance(){
		if(writer==null){
			writer = new ChapterWriter();
		}
	return writer;
	}
	
	private ChapterWriter() {
	
	}
	
	public void write(	EOChapter chapter, 
						BodyNodeWrapper body, 
						StyleMap styleMap, 
						final DocBook2WordMLGenerationContext context, 
						final DocBookPostProcessingProgress progress) 
		throws ReportGenerationCanceledException, ReportGenerationException{

		//allocate new chapter
		ChapterWrapper chapterWrapper = body.addChapter();
		
		//set title
		EOTitle title = chapter.getTitle();
		if(title != null){
			// The title uses the style that the style map finds for "heading 1", and the subtitle
			// the one for "heading 2".
			String style = styleMap.findStyle("heading 1");
			TitleWriter.getInstance().write(title, chapterWrapper.addParagraph(style), context);
			
		}
		
		//set subtitle
		EOSubtitle subtitle = chapter.getSubtitle();
		if(subtitle != null){
			String style = styleMap.findStyle("heading 2");
			SubTitleWriter.getInstance().write(subtitle, chapterWrapper.addParagraph(style), context);
		}
		
		//process content
		List<?> contentList = chapter.getContent();
		
		// Items of any other type are skipped. Cancellation is checked after every item, so a
		// cancel can stop the chapter midway, before it is terminated.
		for(Object obj : contentList){
			if(obj instanceof EOAnchor){
				AnchorWriter.getInstance().write((EOAnchor)obj, chapterWrapper, context);
			} else if(obj instanceof EOPara){
				ParagraphWriter.getInstance().write((EOPara)obj, chapterWrapper, context);
			} else if(obj instanceof EOSection){
				// Sections placed directly in a chapter are written at level 2.
				SectionWriter.getInstance().write((EOSection)obj, chapterWrapper, 2, styleMap, context, progress);
			} else if(obj instanceof EOTable){
				TableWriter.getInstance().write((EOTable)obj, chapterWrapper, context);
			} else if(obj instanceof EOSimpleList){
				SimpleListWriter.getInstance().write((EOSimpleList)obj, chapterWrapper, context);
			}
			progress.checkCancelState();
		}
		
		//terminate chapter
		int chapterCounter = context.getNextFreeChapterIndex();		
		chapterWrapper.terminateChapter(chapterCounter, context);
		// Advances progress by one step per finished chapter, against the total counted up front
		// in DocumentWriter.
		progress.incrementChapterProgress();
	}
}
