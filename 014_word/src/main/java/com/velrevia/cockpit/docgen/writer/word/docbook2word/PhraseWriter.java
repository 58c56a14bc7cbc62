/*
 * Writes the text, anchor and link children of a DocBook phrase at a paragraph's current insertion
 * range and returns a new range positioned after the phrase. The caller, such as ParagraphWriter,
 * keeps writing there and keeps ownership of the range it passed in.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.List;

public class PhraseWriter {

	
	private static ILogger logger = Logger.getLogger(PhraseWriter.class);
	

	private static PhraseWriter writer;
	
	
	public static PhraseWriter getInstance(){
		if (writer == null){
			writer = new PhraseWriter();
		}
		return writer;
	}
	
	
	private PhraseWriter() {
		// private constructor to enable singleton instance
	}
	
	
	public Range write(EOPhrase phrase, Range originalRange, Document document, ProcessingContext processingContext){
		Range rangeToUseForContentWriting;
		boolean newRangeCreatedForPhrase;
		
		// A non-empty range already holds earlier text. Writing then moves to the range from
		// Next(), with its end pulled back by one, so the phrase is not appended onto that earlier
		// text's range.
		if(originalRange.get_End()-originalRange.get_Start() > 0 ){
			rangeToUseForContentWriting = originalRange.Next();
			rangeToUseForContentWriting.set_End(rangeToUseForContentWriting.get_End() - 1);
			newRangeCreatedForPhrase = true;
		} else {
			rangeToUseForContentWriting = originalRange;
			newRangeCreatedForPhrase = false;
		}
			
		List<?> contentList = phrase.getContent(processingContext.getReportJob());
		
		for (Object obj : contentList) {
			// Item types other than String, EOAnchor and EOLink are skipped.
			if (obj instanceof String){
				rangeToUseForContentWriting.InsertAfter((String)obj);
				if (logger.isDebugEnabled(150)){
					logger.debug(150, "[write paragraph] inserted text " + (String)obj);
				}
			} else if (obj instanceof EOAnchor){
				AnchorWriter.getInstance().write((EOAnchor)obj, rangeToUseForContentWriting, processingContext);
			} else if (obj instanceof EOLink){
				LinkWriter.getInstance().write((EOLink)obj, rangeToUseForContentWriting, document, processingContext);
			}
		}
		
		Range rangeAfterPhrase = rangeToUseForContentWriting.Next();
		rangeAfterPhrase.set_End(rangeAfterPhrase.get_End() - 1);
		// Only the range this method created is disposed here. originalRange belongs to the
		// caller, who disposes it after taking the returned range.
		if(newRangeCreatedForPhrase){
			rangeToUseForContentWriting.dispose();
		}
		return rangeAfterPhrase;
	}

}
