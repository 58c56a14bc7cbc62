/*
 * Adds list content straight to a parent node and creates no list element. Text, anchors and links
 * are appended to that parent in call order; when ParagraphWrapper creates the wrapper, the parent
 * is the paragraph.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SimpleListWrapper implements IAnchorParent, ILinkParent { 

	private Document document = null;
	private Node parent = null;
	private final Locale projectLocale; 

	public SimpleListWrapper(Document document, Node parent, Locale projectLocale) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
	}

	public void addText(String text) {
		Text t = document.createTextNode(text);
		parent.appendChild(t);
	}

	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		return new AnchorWrapper(document, parent, anchorId, anchorName);
	}

	@Override
	public LinkWrapper addLink(String anchorName) {
		return new LinkWrapper(document, parent, anchorName, projectLocale);
	}
}
