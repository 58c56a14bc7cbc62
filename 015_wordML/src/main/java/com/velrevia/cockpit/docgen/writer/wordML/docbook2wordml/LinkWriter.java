/*
 * Writes a DocBook link with its text onto the parent, pointing at the bookmark that AnchorWriter
 * creates for the target id.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ILinkParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.LinkWrapper;

public class LinkWriter {


	private static LinkWriter writer;
	
	private LinkWriter() {
	
	}
		
	public static LinkWriter getInstance(){
		if(writer==null){
			writer = new LinkWriter();
		}
	return writer;
	}

	
	public void write(EOLink link, ILinkParent parent, DocBook2WordMLGenerationContext context){
			
		String linkText = link.getContentAsString();
		// Uses the same "ID" prefix as AnchorWriter, so linkend 42 targets bookmark "ID42".
		String bookmarkName = new StringBuilder("ID").append(link.getLinkend()).toString();
		LinkWrapper linkWrapper = parent.addLink(bookmarkName);
		linkWrapper.addText(linkText);
	}
}
