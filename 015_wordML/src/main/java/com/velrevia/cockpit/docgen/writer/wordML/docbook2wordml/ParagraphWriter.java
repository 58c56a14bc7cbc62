/*
 * Writes one DocBook paragraph as a WordML paragraph by walking its content in order. Plain text
 * goes straight into the paragraph, and anchors, links, media objects, lists, emphasis and phrases
 * go to their own writers. The local emphasizedRun flag is the only state kept across items: after
 * an emphasis it makes the next text, simple list or phrase call resetRun on the paragraph first.
 * A table anywhere in the content aborts the paragraph with an exception.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.wordML.Messages;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IParagraphParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ParagraphWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;

import java.util.Iterator;
import java.util.List;

public class ParagraphWriter {
	
	private static ParagraphWriter writer = null;
	
	public static ParagraphWriter getInstance() {
		if (writer==null) {
			writer = new ParagraphWriter ();
		}
		return writer;
	}
	
	private ParagraphWriter () {}
	
	public void write (EOPara para, IParagraphParent parent, DocBook2WordMLGenerationContext context ) throws ReportGenerationException {			
		// The paragraph's role is passed to the parent as the style of the new WordML paragraph.
		ParagraphWrapper p = parent.addParagraph(para.getRole());

		List contentList = para.getContent(context.getReportJob());

		// Set only after an emphasis and cleared by the next text, simple list or phrase; anchors,
		// links, ulinks and media objects neither set nor clear it. Example: content [emphasis,
		// anchor, "x"] calls resetRun once, just before "x" is added.
		boolean emphasizedRun = false;

		for (Iterator cIt=contentList.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();
			if (obj instanceof String) {
				if (emphasizedRun) {
					p.resetRun();
					emphasizedRun = false;
				}
				p.addText ((String)obj);
			} else if (obj instanceof EOAnchor) {				
				AnchorWriter.getInstance().write ((EOAnchor)obj, p, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write ((EOLink)obj, p, context);
			} else if (obj instanceof EOUlink) {
				UlinkWriter.getInstance().write ((EOUlink)obj, p, context);
			} else if (obj instanceof EOMediaObject) {
				MediaObjectWriter.getInstance().write((EOMediaObject)obj, p, context);
			} else if (obj instanceof EOSimpleList) {
				if (emphasizedRun) {
					p.resetRun();
					emphasizedRun = false;
				}
				SimpleListWriter.getInstance().write ((EOSimpleList)obj, p, context);
			} else if (obj instanceof EOTable) {				
				// A table aborts the whole paragraph with ReportGenerationException; any items
				// before it have already been added to p.
				throw new ReportGenerationException(
						Messages.getString("NoTablesInParagraphs.Title"), //$NON-NLS-1$
						Messages.getString("NoTablesInParagraphs.Message"), //$NON-NLS-1$
						null);
			} else if (obj instanceof EOEmphasis) {
				EmphasisWriter.getInstance().write((EOEmphasis)obj, p, context);
				// The flag is set after the emphasis is written, so the reset happens before the
				// following item rather than before the emphasis itself.
				emphasizedRun = true;
			} else if (obj instanceof EOPhrase) {
				if (emphasizedRun) {
					p.resetRun();
					emphasizedRun = false;
				}
				PhraseWriter.getInstance().write ((EOPhrase)obj, p, context);
			}
		}
	}
}
