/*
 * Wraps one w:p element appended to a parent, with an optional paragraph style and section
 * properties in w:pPr. Text goes into the paragraph's trailing run when there is one, while
 * resetRun and setFontSize open new runs that later addText calls write into. The add methods
 * create child wrappers that append inside this w:p, after whatever is already there, and pass on
 * the locale and style map.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;

import java.util.Locale;

public class ParagraphWrapper implements IAnchorParent, ILinkParent, ISimpleListParent, IUlinkParent, IEmphasisParent, IMediaObjectParent, ITableParent, IPhraseParent {
	private final org.w3c.dom.Node paragraph;
	private final org.w3c.dom.Document document;
	private final StyleMap styleMap;
	private org.w3c.dom.Node paragraphR = null;
	private org.w3c.dom.Node paragraphT = null;
	/**
	 * Set when a style is given or when addSectionProperties runs, so addSectionProperties can
	 * reuse the same w:pPr.
	 */
	private org.w3c.dom.Node paragraphPr = null;
	
	private final Locale projectLocale;
	
	
	public ParagraphWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, String style, StyleMap styleMap, Locale projectLocale) {
		this.document = document;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;

		org.w3c.dom.Element paragraphElement = document.createElement ("w:p");
		this.paragraph = parent.appendChild (paragraphElement);

		// A null or empty style leaves the paragraph without w:pPr. A style the map does not know
		// is written as given.
		if (style != null && style.length () > 0) {
			String styleID = styleMap.findStyle (style);
			if (styleID == null) {
				styleID = style;
			}
			paragraphPr = document.createElement ("w:pPr");
			paragraphPr = paragraph.appendChild (paragraphPr);

			org.w3c.dom.Element styleElement = document.createElement ("w:pStyle");
			styleElement.setAttribute ("w:val", styleID);
			paragraphPr.appendChild (styleElement);
		}
	}


	public ParagraphWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, Locale projectLocale, StyleMap styleMap) {
		this (document ,parent, null, styleMap, projectLocale);
	}


	public void addSectionProperties (org.w3c.dom.Node sectionProperties) {
		if (paragraphPr == null) {
			paragraphPr = document.createElement ("w:pPr");
			paragraphPr = paragraph.appendChild (paragraphPr);
		}
		paragraphPr.appendChild (sectionProperties);
	}


	/**
	 * Starts a fresh run with an empty w:t, so the next addText appends there instead of to
	 * earlier text.
	 */
	public void resetRun () {
		// add w:r
		paragraphR = document.createElement ("w:r");
		paragraphR = paragraph.appendChild (paragraphR);

		// add w:t
		paragraphT = document.createElement ("w:t");
		paragraphT = paragraphR.appendChild (paragraphT);
	}


	/**
	 * Opens a run that has w:rPr with w:sz but no w:t. The next addText finds that the run's last
	 * child is w:rPr, adds a w:t to this run, and so the text gets that size.
	 */
	public void setFontSize (String size) {
		// add w:r
		paragraphR = document.createElement ("w:r");
		paragraphR = paragraph.appendChild (paragraphR);

		// add w:rPr
		org.w3c.dom.Node runPr = document.createElement ("w:rPr");
		paragraphR.appendChild (runPr);

		// add w:sz
		org.w3c.dom.Element fontSize = document.createElement ("w:sz");
		fontSize.setAttribute ("w:val", size);
		runPr.appendChild (fontSize);
	}


	/**
	 * Appends a new w:pPr holding wx:allowEmptyCollapse on each call without storing it in
	 * paragraphPr, so addSectionProperties does not find it.
	 */
	public void hideParagraph () {
		org.w3c.dom.Node paraParams = document.createElement ("w:pPr");
		paraParams = paragraph.appendChild (paraParams);
		org.w3c.dom.Node allowEmpty = document.createElement ("wx:allowEmptyCollapse");
		paraParams.appendChild (allowEmpty);
	}


	public void addText (String text) {
		org.w3c.dom.Text t = document.createTextNode (text);

		// There are three cases, decided by the paragraph's last child. A w:r ending in w:t gets
		// the text appended. A w:r ending in anything else, such as w:rPr after setFontSize, gets
		// a new w:t. Anything else, such as no child, w:pPr or w:hlink, gets a new run and w:t.
		org.w3c.dom.Node paragraphRun  = paragraph.getLastChild ();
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
			paragraphT = document.createElement ("w:t");
			paragraphT = paragraphRun.appendChild (paragraphT);
			paragraphT.appendChild (t);
		} else {
			paragraphR = document.createElement ("w:r");
			paragraphR = paragraph.appendChild (paragraphR);
			paragraphT = document.createElement ("w:t");
			paragraphT = paragraphR.appendChild (paragraphT);
			paragraphT.appendChild (t);
		}
	}


	public SimpleListWrapper addSimpleList () {
		return new SimpleListWrapper (document, paragraph, projectLocale);
	}


	public AnchorWrapper addAnchor (String anchorId, String anchorName) {
		return new AnchorWrapper (document, paragraph, anchorId, anchorName);
	}


	public LinkWrapper addLink (String anchorName) {
		return new LinkWrapper (document, paragraph, anchorName, projectLocale);
	}
	
	
	public UlinkWrapper addUlink (String url) {
		return new UlinkWrapper(document, paragraph, url);
	}


	public EmphasisWrapper addEmphasis () {
		return new EmphasisWrapper(document, paragraph, projectLocale);
	}
	
	
	public PhraseWrapper addPhrase () {
		return new PhraseWrapper(document, paragraph, projectLocale);
	}


	public MediaObjectWrapper addMediaObject () {
		return new MediaObjectWrapper (document, paragraph);
	}


	/**
	 * The image goes into the paragraph's last child when that is a w:r, and into a new run
	 * otherwise.
	 */
	public ImageObjectWrapper addImageObject (String name, String format, float width, float height, boolean newImage, int imageCounter, String filename) {
		return new ImageObjectWrapper (document, paragraph, name, format, width, height, newImage, imageCounter, filename);
	}


	public TableWrapper addTable() {
		return new TableWrapper(document, paragraph, projectLocale, styleMap);
	}
}
