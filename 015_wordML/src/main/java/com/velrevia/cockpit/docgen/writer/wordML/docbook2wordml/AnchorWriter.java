/*
 * Turns a DocBook anchor into a bookmark on its parent. One shared instance does this for the
 * whole document.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IAnchorParent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class AnchorWriter {
	
	
	private static ILogger logger = Logger.getLogger(AnchorWriter.class);
	private static AnchorWriter writer;
	
	public static AnchorWriter getInstance(){
		if(writer==null){
			writer = new AnchorWriter();
		}
	return writer;
	}
	
	
	private AnchorWriter() {
	
	}
	
	public void write(EOAnchor anchor, IAnchorParent parent, DocBook2WordMLGenerationContext context){
		
		// The name is "ID" plus the anchor id, so id 42 gives "ID42". LinkWriter builds its link
		// targets with the same prefix, so the two must stay in step.
		String bookmarkName = new StringBuilder("ID").append(anchor.getId()).toString();
		// The numeric id comes from a counter in the context that runs across the whole document,
		// so each bookmark gets a distinct number.
		int anchorCounter = context.getNextFreeAnchorIndex();
		parent.addAnchor(Integer.toString(anchorCounter), bookmarkName);

		if(logger.isDebugEnabled(180)) logger.debug(180, "[write anchor] added bookmark ");
	}	
}
