/*
 * Writes list content into a parent node, which is a paragraph's w:p when ParagraphWrapper creates
 * the list, and appends anchors and links to that same node. addText continues the parent's
 * trailing text run when it can.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import java.util.Locale;

public class SimpleListWrapper implements IAnchorParent, ILinkParent {
	private org.w3c.dom.Document document = null;
	private org.w3c.dom.Node parent = null;
	private final Locale projectLocale;

	public SimpleListWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, Locale projectLocale) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
	}
	
	public void addText (String text) {
		org.w3c.dom.Text t = document.createTextNode (text);

		// The same three cases as paragraph text apply: append to the last w:t of a trailing w:r,
		// add a w:t to a trailing w:r that ends otherwise, or open a new run. Unlike the paragraph
		// version, this keeps no run or text fields.
		org.w3c.dom.Node paragraphRun  = parent.getLastChild ();
		org.w3c.dom.Node paragraphText = null;
		
		if (paragraphRun != null) {
			paragraphText = paragraphRun.getLastChild ();
		}
		
		boolean correctRun = false;
		boolean correctText = false;
		
		if (paragraphRun != null) {
			correctRun = paragraphRun.getNodeName ().equals ("w:r");
		}
		if (paragraphText != null) {
			correctText = paragraphText.getNodeName ().equals ("w:t");
		}

		if (correctRun && correctText && (paragraphText != null)) {
			paragraphText.appendChild (t);
		} else if (correctRun && !correctText && (paragraphRun != null)) {
			org.w3c.dom.Node textT = document.createElement ("w:t");
			textT = paragraphRun.appendChild (textT);
			textT.appendChild (t);
		} else {
			org.w3c.dom.Node textR = document.createElement ("w:r");
			textR = parent.appendChild (textR);
			org.w3c.dom.Node textT = document.createElement ("w:t");
			textT = textR.appendChild (textT);
			textT.appendChild (t);
		}
	}
	
	public AnchorWrapper addAnchor (String anchorId, String anchorName) {
		return new AnchorWrapper (document, parent, anchorId, anchorName);
	}

	public LinkWrapper addLink (String anchorName) {
		return new LinkWrapper (document, parent, anchorName, projectLocale);
	}
}
