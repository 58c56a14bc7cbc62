/*
 * Writes a DocBook phrase into its parent by adding a phrase wrapper and filling it from the
 * phrase's content. Text is added to the wrapper, while anchors and links are written to the
 * parent itself rather than to the wrapper. Any other content type is skipped.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IPhraseParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.PhraseWrapper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Iterator;
import java.util.List;

public class PhraseWriter {

	private static ILogger logger = Logger.getLogger(PhraseWriter.class);
	private static PhraseWriter writer = null;
	
	public static PhraseWriter getInstance() {
		if (writer==null) {
			writer = new PhraseWriter ();
		}
		return writer;
	}
	private PhraseWriter () {}

	public void write (EOPhrase para, IPhraseParent parent, DocBook2WordMLGenerationContext context) {
		
		List contentList = para.getContent(context.getReportJob());
		// The wrapper is added even when the content list is empty.
		PhraseWrapper wrapper = parent.addPhrase();

		for (Iterator cIt=contentList.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();
			if (obj instanceof String) {
				wrapper.addPhraseText ((String)obj);
				// The guard keeps the message string from being built unless debug output at this
				// level is on.
				if (logger.isDebugEnabled(180)) {
					logger.debug(180, "[write paragraph] inserted text "+(String)obj);    //$NON-NLS-1$
				}
			} else if (obj instanceof EOAnchor) {				
				AnchorWriter.getInstance().write ((EOAnchor)obj, parent, context);
			} else if (obj instanceof EOLink) {
				// Items of other types, such as an emphasis or a ulink, fall through every branch
				// and are dropped.
				LinkWriter.getInstance().write ((EOLink)obj, parent, context);			
			}
		}
	}
}
