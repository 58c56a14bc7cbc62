/*
 * Writes one DocBook chapter into the ODT body. It opens a chapter container, writes the title as
 * a level-1 heading and an optional subtitle paragraph, then hands each content item to the
 * matching element writer. Sections start at heading level 2, so nested headings grow from there.
 * Cancellation is checked after every content item, and chapter progress advances once the whole
 * chapter is written.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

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
import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.dom.BodyNodeWrapper;
import com.velrevia.cockpit.docgen.writer.odt.dom.ChapterWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.List;

public class ChapterWriter {
	private static ChapterWriter	writer	= null;

	public static ChapterWriter getInstance() {
		if (writer == null) {
			writer = new ChapterWriter();
		}
		return writer;
	}

	private ChapterWriter() {
	}

	public void write(EOChapter chapter, BodyNodeWrapper body, StyleMap styleMap, DocBook2ODTGenerationContext context, DocBookPostProcessingProgress progress)
			throws ReportGenerationCanceledException, ReportGenerationException, JvmExternalResourceInteractionException {
		ChapterWrapper chapterWrapper = body.addChapter();
		
		EOTitle title = chapter.getTitle();	
		// The title role is used unchanged as the heading style; unlike the cover-sheet title, no
		// default style is substituted here.
		String style = title.getRole();

		TitleWriter.getInstance().write(title, chapterWrapper.addHeading(1, style), context);

		EOSubtitle subtitle = chapter.getSubtitle();
		if(subtitle != null){
			String subtitleStyle = subtitle.getRole();
			SubTitleWriter.getInstance().write(subtitle, chapterWrapper.addParagraph(subtitleStyle), context);
		}

		List<?> contentList = chapter.getContent();

		// Items of any type other than anchor, paragraph, section, table or simple list produce no
		// output, though the cancel check still runs for them.
		for (Object obj : contentList) {
			if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor) obj, chapterWrapper, context);
			}
			else if (obj instanceof EOPara) {
				ParagraphWriter.getInstance().write((EOPara) obj, chapterWrapper, context);
			}
			else if (obj instanceof EOSection) {
				SectionWriter.getInstance().write((EOSection) obj, chapterWrapper, 2, styleMap, context, progress);
			}
			else if (obj instanceof EOTable) {
				TableWriter.getInstance().write((EOTable) obj, chapterWrapper, context);
			}else if (obj instanceof EOSimpleList) {
				SimpleListWriter.getInstance().write((EOSimpleList)obj, chapterWrapper, context);
			}

			progress.checkCancelState();
		}

		// Runs once per chapter, only after every content item, including nested sections, has
		// been written.
		progress.incrementChapterProgress();
	}
}
