/*
 * Offers a shared instance whose write method accepts a phrase, its parent and the context but
 * adds nothing to the parent, so phrases that reach it, for example from paragraphs, produce no
 * output.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.odt.dom.IPhraseParent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class PhraseWriter {
	
	final private static ILogger logger = Logger.getLogger(PhraseWriter.class);
	
	private static PhraseWriter writer = null;
	
	
	public static PhraseWriter getInstance(){
		if (writer == null){
			writer = new PhraseWriter();
		}
		
		return writer;
	}

	private PhraseWriter(){
	}
		
	public void write(EOPhrase dataObject, IPhraseParent phraseParent, DocBook2ODTGenerationContext context) {
		// Phrases are currently not written
	}

	

	
}
