/*
 * Writes a DocBook section, and recursively its nested sections, into the WordML tree. Each call
 * adds one section wrapper and writes the title and subtitle as headings whose style depends on
 * the nesting depth. It then passes each content item to the matching writer. One progress object
 * is shared by the whole recursion: it is advanced once per section and checked for cancellation
 * after every content item.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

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
import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ISectionParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.SectionWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;

import java.util.Iterator;
import java.util.List;

public class SectionWriter {	
	
	private static SectionWriter writer = null;
	
	public static SectionWriter getInstance() {
		if (writer==null) {
			writer = new SectionWriter ();
		}
		return writer;
	}
	private SectionWriter () {}

	
	public void write (EOSection section, ISectionParent parent, int level, StyleMap styleMap, DocBook2WordMLGenerationContext context, DocBookPostProcessingProgress progress) throws ReportGenerationException, ReportGenerationCanceledException {		
		
		// Counted on entry, so each nested section adds its own step before its content is
		// written.
		progress.incrementSectionProgress();
		
		SectionWrapper s = parent.addSection();

		// write title
		EOTitle title = section.getTitle();
		if (title!=null) {
			// The style name is built from the level. A section at level 2 gets "heading 2" for
			// its title and "heading 3" for its subtitle.
			String style = styleMap.findStyle ("heading "+level); //$NON-NLS-1$
			TitleWriter.getInstance().write (title, s.addParagraph(style), context);
		}
		
		// write Subtitle
		EOSubtitle subtitle = section.getSubtitle();
		if (subtitle!=null) {
			String style = styleMap.findStyle("heading "+(level+1)); //$NON-NLS-1$
			SubTitleWriter.getInstance().write (subtitle, s.addParagraph(style), context);			
		}
		
		List contentList = section.getContent();
		for (Iterator cIt=contentList.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();
			if (obj instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor) obj, s, context);
			} else if (obj instanceof EOMediaObject) {
				MediaObjectWriter.getInstance().write((EOMediaObject) obj, s, context);
			} else if (obj instanceof EOPara) {
				ParagraphWriter.getInstance().write ((EOPara)obj, s, context);
			} else if (obj instanceof EOSection) {
				// Child sections recurse with level+1 into the new wrapper s, so their headings
				// are one step deeper than this section's.
				write ((EOSection)obj, s, level+1, styleMap, context, progress);
			} else if (obj instanceof EOTable) {
				TableWriter.getInstance().write ((EOTable)obj, s, context);
			} else if (obj instanceof EOSimpleList) {
				SimpleListWriter.getInstance().write ((EOSimpleList)obj, s, context);
			}
			// Runs after every item, including skipped types and whole nested sections. When the
			// job has been cancelled it can throw ReportGenerationCanceledException, and the
			// remaining items are then not written.
			progress.checkCancelState();
		}					
	}
}
