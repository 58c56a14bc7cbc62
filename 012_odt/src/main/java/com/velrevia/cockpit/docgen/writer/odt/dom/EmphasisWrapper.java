/*
 * Builds formatted text runs under a parent node: each addEmphasizedText appends a new w:r run
 * holding a property block and a w:t text element. Anchors and links are created beside those
 * runs, on the same parent.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class EmphasisWrapper {
	private Node run = null;
	private Document document = null;
	private Node parent = null;
	private final Locale projectLocale;
	
	public EmphasisWrapper(Document document, Node parent, Locale projectLocale) {
		this.document = document;
		this.parent = parent;
		this.projectLocale=projectLocale;
	}
	
	public void addEmphasizedText(String text, String style) {
		Text t = this.document.createTextNode(text);
		this.run = this.document.createElement("w:r");
		// run only holds the most recent run; earlier runs stay in the parent.
		this.run = this.parent.appendChild(this.run);
		
		// add character properties Node
		Node runParams = this.document.createElement("w:rPr");
		runParams = this.run.appendChild(runParams);
		
		// A null or empty style falls back to a plain w:b bold flag; any other value is written as
		// the w:rStyle value as it is, so style "Code" gives w:val="Code".
		if (style==null || style.length()<=0) {
			// Bold
			Node bold = this.document.createElement("w:b");
			runParams.appendChild(bold);
		} else {
			// predefined style
			Element styleElement = this.document.createElement("w:rStyle");
			styleElement.setAttribute("w:val", style);
			runParams.appendChild(styleElement);
		}
		
		// add the actual text run
		Node runT = this.document.createElement("w:t");
		// add the actual text node
		runT = this.run.appendChild(runT);
		runT.appendChild(t);
	}
	
	
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		return new AnchorWrapper (this.document, this.parent, anchorId, anchorName);
	}

	
	public LinkWrapper addLink(String anchorName) {
		return new LinkWrapper (this.document, this.parent, anchorName, this.projectLocale);
	}

}
