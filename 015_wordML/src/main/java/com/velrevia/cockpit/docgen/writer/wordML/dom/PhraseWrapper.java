/*
 * Adds plain text, anchors and links straight into a given parent node. Each addPhraseText call
 * appends its own w:r with one w:t and never merges into an earlier run; the run field keeps the
 * latest one.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import java.util.Locale;

public class PhraseWrapper {

	private org.w3c.dom.Node run = null;
	private org.w3c.dom.Document document = null;
	private org.w3c.dom.Node parent = null;
	private final Locale projectLocale;
	

	public PhraseWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, Locale projectLocale) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
	}
	
	
	public void addPhraseText (String text) {
		org.w3c.dom.Text t = document.createTextNode(text);
		
		run = document.createElement ("w:r");
		run = parent.appendChild (run);
		org.w3c.dom.Node runT = document.createElement ("w:t");
		runT = run.appendChild (runT);
		runT.appendChild (t);
	
		
	}
	
	
	/**
	 * Anchors and links go into the same parent, so they sit between the phrase runs in call
	 * order.
	 */
	public AnchorWrapper addAnchor (String anchorId, String anchorName) {
		return new AnchorWrapper (document, parent, anchorId, anchorName);
	}
	
	
	public LinkWrapper addLink (String anchorName) {
		return new LinkWrapper (document, parent, anchorName, projectLocale);
	}


}
