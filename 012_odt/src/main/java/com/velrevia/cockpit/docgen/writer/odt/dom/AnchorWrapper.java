/*
 * Appends one text:bookmark element, named by anchorName, to the given parent node as soon as it
 * is constructed.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnchorWrapper {

	public AnchorWrapper(Document document, Node parent, String anchorId, String anchorName) {
		Element startAnchor;

		startAnchor=document.createElement("text:bookmark");
		startAnchor.setAttribute("text:name", anchorName);
		parent.appendChild(startAnchor);
	}
}
