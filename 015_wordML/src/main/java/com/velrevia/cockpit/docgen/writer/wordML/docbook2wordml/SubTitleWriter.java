/*
 * Writes a subtitle's content into a paragraph the caller has already created and styled. Text is
 * added directly, and anchors, links and ulinks go to their writers. The section and preface
 * writers look up the heading style before calling, so this class never chooses a style.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ParagraphWrapper;

import java.util.Iterator;
import java.util.List;

public class SubTitleWriter {
	
	private static SubTitleWriter writer = null;
	
	public static SubTitleWriter getInstance() {
		if (writer==null) {
			writer = new SubTitleWriter ();
		}
		return writer;
	}
	private SubTitleWriter () {}

	public void write(EOSubtitle subtitle, ParagraphWrapper paragraph, DocBook2WordMLGenerationContext context) {
		// Content is resolved against the report job held by the context, and items of any other
		// type are skipped.
		List contentList = subtitle.getContent(context.getReportJob());

		for (Iterator cIt=contentList.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();		
			if (obj instanceof String) {
				paragraph.addText ((String)obj);
			} else if (obj instanceof EOAnchor) {				
				AnchorWriter.getInstance().write (((EOAnchor)obj), paragraph, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write ((EOLink)obj, paragraph, context);
			} else if (obj instanceof EOUlink) {
				UlinkWriter.getInstance().write ((EOUlink)obj, paragraph, context);
			}
		}
	}
}
