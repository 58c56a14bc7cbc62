/*
 * Turns a link element into a link in the output tree: the link target gets an "ID" prefix to form
 * the bookmark name, and the element's content, flattened to one string, becomes the link's text.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.odt.dom.ILinkParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.LinkWrapper;

public class LinkWriter {

	
	private static LinkWriter writer = null;
	
	
	private LinkWriter(){
		
	}

	public static LinkWriter getInstance(){
		if (writer == null){
			writer = new LinkWriter();
		}
		
		return writer;
	}

	public void write(EOLink eoLink, ILinkParent linkParent, DocBook2ODTGenerationContext context) {
		String dataContent = eoLink.getContentAsString();
		
		// For example, a linkend of "intro" gives the bookmark name "IDintro".
		String bookmarkName = "ID"+eoLink.getLinkend();
		LinkWrapper linkWrapper = linkParent.addLink(bookmarkName);
		
		linkWrapper.addText(dataContent);
	}

}
