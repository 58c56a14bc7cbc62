/*
 * Adds title and subject entries to the document-properties element of the reader's WordML tree.
 * If the document has no such element, both methods do nothing.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DocumentPropertiesWrapper {

	Node docProps = null;
	Document document = null;
	
	public DocumentPropertiesWrapper(WordMLReader reader){
		document= reader.getDocument();
		// Only the first match in document order is used.
		final NodeList nl = document.getElementsByTagName("o:DocumentProperties");
        if (nl.getLength() > 0) {
          this.docProps = nl.item(0);
        }
	}
	
	public void addTitle(final String text){
		if (docProps != null) {
    		Text t = document.createTextNode(text);
			Node title = document.createElement("o:Title");
			// Each call appends a new element, so calling it twice leaves two title entries.
			title = docProps.appendChild(title);
			title.appendChild(t);
		}
	}

	public void addSubject(final String text){
		if (docProps != null) {
    		Text t = document.createTextNode(text);
			Node title = document.createElement("o:Subject");
			title = docProps.appendChild(title);
			title.appendChild(t);
		}
	}
}
