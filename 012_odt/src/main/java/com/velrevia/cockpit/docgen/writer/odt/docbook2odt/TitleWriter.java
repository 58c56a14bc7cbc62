/*
 * Writes the content of a DocBook title into either a paragraph or a heading. Strings become text,
 * and anchors are handed to their writer; for paragraphs, links and URL links are handed to their
 * writers as well.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.odt.dom.HeadingWrapper;
import com.velrevia.cockpit.docgen.writer.odt.dom.ParagraphWrapper;

import java.util.List;

public class TitleWriter {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static TitleWriter writer=null;
	
	public static TitleWriter getInstance() {
		if (writer==null) {
			writer=new TitleWriter();
		}
		return writer;
	}

	private TitleWriter() {
	}
	
	
	/**
	 * Content other than text, anchors, links and URL links is skipped without output.
	 */
	public void write(EOTitle title, ParagraphWrapper paragraph, DocBook2ODTGenerationContext context) {
		List<?> contentList=title.getContent(context.getReportJob());
		for (Object obj:contentList) {
			if (obj instanceof String) {
				paragraph.addText((String)obj);
			} else if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor)obj, paragraph, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write((EOLink)obj, paragraph, context);
			} else if (obj instanceof EOUlink) {
				UlinkWriter.getInstance().write((EOUlink)obj, paragraph, context);
			}
		}		
	}


	/**
	 * Any content besides text and anchors reaches assert false, which throws AssertionError only
	 * when assertions are enabled; otherwise that content is dropped.
	 */
	public void write(EOTitle title, HeadingWrapper paragraph, DocBook2ODTGenerationContext context) {
		List<?> contentList=title.getContent(context.getReportJob());
		for (Object obj:contentList) {
			if (obj instanceof String) {
				paragraph.addText((String)obj);
			} else if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor)obj, paragraph, context);
			} else {
				// Headings support only text and anchors.
				assert false;
			}
		}
	}
}
