/*
 * Appends phrase content to a parent node without creating an element of its own. Each
 * addPhraseText call adds a new w:r run whose w:t holds the text. Anchors and links go to the same
 * parent, beside those runs, in call order.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class PhraseWrapper {

	private Node run = null;
	private Document document = null;
	private Node parent = null;
	private final Locale projectLocale; 

	public PhraseWrapper(Document document, Node parent, Locale projectLocale) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
	}

	public void addPhraseText(String text) {
		Text t = document.createTextNode(text);
		run = document.createElement("w:r");
		run = parent.appendChild(run);
		Node runT = document.createElement("w:t");
		runT = run.appendChild(runT);
		runT.appendChild(t);
	}

	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		return new AnchorWrapper(document, parent, anchorId, anchorName);
	}

	public LinkWrapper addLink(String anchorName) {
		return new LinkWrapper(document, parent, anchorName, projectLocale);
	}
}
