/*
 * Groups content under a parent node without adding an element of its own. Paragraphs and tables
 * are appended straight to parent, and addSection returns another wrapper on the same parent, so
 * nested sections end up as flat siblings. Anchors, links, lists and images go into the paragraph
 * most recently made by addParagraph, and an unstyled paragraph is created first when none exists.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;

import java.util.Locale;

public class SectionWrapper implements IParagraphParent, ISectionParent, ITableParent, ISimpleListParent, IAnchorParent, ILinkParent, IMediaObjectParent {
	private final org.w3c.dom.Node parent;
	private final org.w3c.dom.Document document;
	private final Locale projectLocale;
	private final StyleMap styleMap;
	
	/**
	 * Only addParagraph updates this, so after addTable or addSection, anchors and links still go
	 * into the paragraph created before them.
	 */
	private ParagraphWrapper paragraphWrapper = null;

	
	public SectionWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, Locale projectLocale, StyleMap styleMap) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;
	}


	public ParagraphWrapper addParagraph () {
		return addParagraph (null);
	}

	/**
	 * Each new paragraph becomes the target for later anchors, links, lists and images.
	 */
	public ParagraphWrapper addParagraph (String style) {
		ParagraphWrapper p = new ParagraphWrapper (document, parent, style, styleMap, projectLocale);
		paragraphWrapper = p;
		return p;
	}


	public SectionWrapper addSection () {
		return new SectionWrapper (document, parent, projectLocale, styleMap);
	}


	public TableWrapper addTable() {
		return new TableWrapper (document, parent, projectLocale, styleMap);
	}
	
	
	public AnchorWrapper addAnchor (String anchorId, String anchorName) {
		if (paragraphWrapper == null) {
			addParagraph ();
		}
		return paragraphWrapper.addAnchor (anchorId, anchorName);
	}


	public LinkWrapper addLink (String anchorName) {
		if (paragraphWrapper == null) {
			addParagraph ();
		}
		return paragraphWrapper.addLink (anchorName);
	}

	
	public SimpleListWrapper addSimpleList () {
		if (paragraphWrapper == null) {
			addParagraph ();
		}
		return paragraphWrapper.addSimpleList ();
	}

	
	public MediaObjectWrapper addMediaObject () {
		if (paragraphWrapper == null) {
			addParagraph ();
		}
		return paragraphWrapper.addMediaObject ();
	}


	public ImageObjectWrapper addImageObject (String name, String format, float width, float height, boolean newImage, int imageCounter, String filename) {
		if (paragraphWrapper == null) {
			addParagraph ();
		}
		return paragraphWrapper.addImageObject (name, format, width, height, newImage, imageCounter, filename);
	}
}
