/*
 * Adds title and subject entries to the first o:DocumentProperties element of the reader's
 * document; when the document has none, both add methods do nothing.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DocumentPropertiesWrapper {
	Node docProps = null;
	Document document = null;

	
	public DocumentPropertiesWrapper (OXTReader reader) {
		this.document = reader.getDocument();
		
		NodeList nl = this.document.getElementsByTagName("o:DocumentProperties");		
		if (nl.getLength() > 0) 
			docProps = nl.item(0);
	}
	
	/**
	 * Each call appends another o:Title element rather than replacing an existing one. The text is
	 * stored as a DOM text node, so markup characters are escaped when the document is serialized.
	 */
	public void addTitle(String text) {
		if (this.docProps != null) {
			Text t = this.document.createTextNode(text);
			Node title = this.document.createElement("o:Title");
			// create Node in docProps Node
			title = this.docProps.appendChild(title);
			// append text Node
			title.appendChild(t);
		}
	}
	
	public void addSubject(String text) {
		if (this.docProps != null) {
			Text t = this.document.createTextNode(text);
			Node title = this.document.createElement("o:Subject");
			// create Node in docProps Node
			title = this.docProps.appendChild(title);
			// append text Node
			title.appendChild(t);
		}
	}
}
