/*
 * Appends a simple XLink text:a hyperlink to the given URL under a parent node, then adds link
 * text to it.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class UlinkWrapper {
	private Element xlink = null;	
	private Document document = null;
	
	public UlinkWrapper(Document document, Node parent, String url) {
		this.document = document;
		xlink = document.createElement("text:a"); 							//$NON-NLS-1$
		xlink.setAttribute("xlink:type", "simple");				 			//$NON-NLS-1$ //$NON-NLS-2$
		xlink.setAttribute("xlink:href", url); 			//$NON-NLS-1$
		parent.appendChild(xlink);
	}
	
	/**
	 * Each call adds a separate text node inside the link, so link text builds up in call order.
	 */
	public void addText(String text) {

		Text t = document.createTextNode(text);
		xlink.appendChild(t);
		
	}
	
}
