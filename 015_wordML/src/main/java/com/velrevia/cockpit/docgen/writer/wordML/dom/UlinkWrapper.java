/*
 * Appends a WordML hyperlink to a parent node: a w:hlink to the given URL holding one run styled
 * "Hyperlink" with a single w:t. addText only adds text nodes to that w:t, so repeated calls
 * concatenate inside the same link.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class UlinkWrapper {
	
	/**
	 * The w:t built by the constructor, which is the only node addText writes into.
	 */
	private Node linkT = null;
	private Document document = null;
	
	public UlinkWrapper(final Document document, Node parent, final String url) {
		this.document = document;

		Element linkElement = document.createElement("w:hlink");
		linkElement.setAttribute ("w:dest", url);
		Node linkNode = parent. appendChild (linkElement);
		
		Node linkR = document.createElement("w:r");
		linkR = linkNode.appendChild (linkR);
		
		Node runParams = document.createElement("w:rPr");
		runParams = linkR.appendChild (runParams);

		Element styleElement = document.createElement("w:rStyle");
		styleElement.setAttribute ("w:val", "Hyperlink");
		runParams.appendChild (styleElement);
		
		
		linkT = document.createElement("w:t");
		linkT = linkR.appendChild (linkT);
	}
	
	public void addText (final String text) {
		final Text t = document.createTextNode (text);
		linkT.appendChild (t);
	}


}
