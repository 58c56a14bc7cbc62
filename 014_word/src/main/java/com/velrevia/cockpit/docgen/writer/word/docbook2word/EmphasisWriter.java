/*
 * Writes the content of a DocBook emphasis into a Word range, putting its text, anchors and links
 * in order, and returns the range just after it for the caller to keep writing. The emphasis
 * range's formatting is not applied right away. Instead, a task is queued on the processing
 * context that applies the role's style from StyleMap, or bold when the map sets none.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Iterator;
import java.util.List;

public class EmphasisWriter {	
	private static EmphasisWriter writer = null;
	private static ILogger logger = Logger.getLogger(EmphasisWriter.class);

	public static EmphasisWriter getInstance()	{
		if (writer == null) {
			writer = new EmphasisWriter();
		}	
		return writer;	
	}

	private EmphasisWriter() {
	}
	
	public Range write(final EOEmphasis emphasis, Range originalRange, final Document document, final StyleMap styleMap, ProcessingContext processingContext) {
		Range emphasisRange;
		
		final boolean createdNewRangeForEmphasis;
		
		// If the caller's range already holds text, writing starts in the range that follows it,
		// trimmed by one character. For example, a range spanning 10–15 leads to writing in Next()
		// shortened at the end. An empty range is written into directly.
		if ((originalRange.get_End() - originalRange.get_Start()) > 0) {
			emphasisRange = originalRange.Next();
			emphasisRange.set_End(emphasisRange.get_End() - 1);
			createdNewRangeForEmphasis = true;
		}
		else {
			emphasisRange = originalRange;
			createdNewRangeForEmphasis = false;
		}
		
		final List<?> l = emphasis.getContent(processingContext.getReportJob());
		final Iterator<?> iterator = l.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof String) {
				// Word's InsertAfter extends the range over the inserted text, so emphasisRange
				// grows to cover the whole emphasis.
				emphasisRange.InsertAfter((String) o);
				if (logger.isDebugEnabled(150)) 
					logger.debug(150, "[write paragraph] inserted text " + (String) o);
			} else 					
			if (o instanceof EOAnchor) {
				AnchorWriter.getInstance().write((EOAnchor) o, emphasisRange, processingContext);
			} else
			if (o instanceof EOLink) {
				LinkWriter.getInstance().write((EOLink) o, emphasisRange, document, processingContext);
			}
		}
		// Computed before the task is queued; it is the range after the emphasis, trimmed by one
		// character in the same way as the emphasis range.
		Range rangeAfterEmphasis = emphasisRange.Next();
		rangeAfterEmphasis.set_End(rangeAfterEmphasis.get_End() - 1);
				
		// An emphasis that produced no text gets no styling task.
		if ((emphasisRange.get_End() - emphasisRange.get_Start()) > 0) {
			// The duplicate lets the deferred task own its own range, since emphasisRange may be
			// disposed below before the task runs. The task disposes the duplicate after styling.
			final Range emphasisRangeDupe = emphasisRange.get_Duplicate();
			
			// styling is deferred until the document content is complete
			processingContext.addPostProcessingTask(new IWordDocumentationWriterTask() {				
				@Override
				public void run() {
					boolean explicitStyleSet = styleMap.applyEmphasisStyle(emphasisRangeDupe, emphasis.getRole());
					 
					if (!explicitStyleSet) {
						emphasisRangeDupe.set_Bold(1);
					}
					emphasisRangeDupe.dispose();											
				}
			});
		}
		
		// Only a range this method created is disposed; the caller's originalRange is left to the
		// caller.
		if (createdNewRangeForEmphasis) {
			emphasisRange.dispose();
		}
						
		return rangeAfterEmphasis;
	}



}
