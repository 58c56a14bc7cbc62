/*
 * Builds one text:p element and hands out wrappers that add content inside it. The constructor
 * appends the paragraph to the given parent at once. When a display name is given, it resolves
 * that name through the StyleMap in the paragraph family and stores the result in text:style-name.
 * Each add method passes the paragraph as parent to a new wrapper, so children land at the end of
 * the paragraph in call order.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocBook2ODTGenerationContext;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ParagraphWrapper implements 
	IAnchorParent, 
	ILinkParent, 
	ISimpleListParent, 
	IUlinkParent, 
	IEmphasisParent,
	IMediaObjectParent,
	ITableParent,
	IPhraseParent {

	private final Element paragraph;

	/**
	 * Holds the last run element appended by resetRun or setFontSize; each call to either replaces
	 * it.
	 */
	private Node paragraphR = null;
	/**
	 * Holds the inner span created by the most recent resetRun call.
	 */
	private Node paragraphT = null;
	/**
	 * Created on the first addSectionProperties call and reused afterwards.
	 */
	private Node paragraphPr = null;

	private final Document document;
	
	private final Locale projectLocale; 
	private final StyleMap styleMap;

	public ParagraphWrapper(Document document, Node parent, String style_displayname, StyleMap styleMap, Locale projectLocale) {
		this.document = document;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;
		
		Element paragraph_ = document.createElement("text:p");
		paragraph = (Element)parent.appendChild(paragraph_);

		// A null or empty name leaves the paragraph unstyled, as does a display name the map
		// cannot resolve.
		if(style_displayname != null && style_displayname.length() > 0) {
		
			String style_name = styleMap.findStyleByDisplayName(style_displayname, StyleFamily.PARAGRAPH);
			
			if(style_name != null) {
				paragraph.setAttribute("text:style-name", style_name);
			}
		}
	}

	public ParagraphWrapper(Document document, Node parent, Locale projectLocale, StyleMap styleMap) {
		this(document, parent, null, styleMap, projectLocale);
	}


	/**
	 * All section properties share one w:pPr child, created lazily; later calls append into that
	 * same element.
	 */
	public void addSectionProperties(Node sectionProperties) {
		if (paragraphPr == null) {
			paragraphPr = document.createElement("w:pPr");
			paragraphPr = paragraph.appendChild(paragraphPr);
		}
		paragraphPr.appendChild(sectionProperties);
	}

	/**
	 * Every call appends a new run, an empty text:span. Earlier runs stay in the paragraph.
	 */
	public void resetRun() {
		paragraphR = document.createElement("text:span");
		paragraphR = paragraph.appendChild(paragraphR);

		paragraphT = document.createElement("text:span");
		paragraphT = paragraphR.appendChild(paragraphT);
		
	}
	
	/**
	 * Each call appends a new w:r run holding w:rPr/w:sz with the given value and makes it the
	 * current run; earlier runs stay unchanged.
	 */
	public void setFontSize(String size) {

		paragraphR = document.createElement("w:r");
		paragraphR = paragraph.appendChild(paragraphR);

		Node runPr = document.createElement("w:rPr");
		paragraphR.appendChild(runPr);

		Element fontSize = document.createElement("w:sz");
		fontSize.setAttribute("w:val", size);
		
		runPr.appendChild(fontSize);
		
	}  

	/**
	 * Appends a new w:pPr with a collapse marker on every call; this element is separate from the
	 * one addSectionProperties reuses.
	 */
	public void hideParagraph() {
		Node paraParams = document.createElement("w:pPr");
		paraParams = paragraph.appendChild(paraParams);

		Node allowEmpty = document.createElement("wx:allowEmptyCollapse");
		paraParams.appendChild(allowEmpty);
		
	}

	/**
	 * The text goes directly under the paragraph, after any runs, not into the current run.
	 */
	public void addText(String text) {
		Text t = document.createTextNode(text);
		paragraph.appendChild(t);
	}

	@Override
	public SimpleListWrapper addSimpleList() {
		return new SimpleListWrapper(document, paragraph, projectLocale);
	}

	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		return new AnchorWrapper(document, paragraph, anchorId, anchorName);
	}

	@Override
	public LinkWrapper addLink(String anchorName) {
		return new LinkWrapper(document, paragraph, anchorName, projectLocale);
	}

	@Override
	public UlinkWrapper addUlink(String url) {
		return new UlinkWrapper(document, paragraph, url);
	}
	
	@Override
	public EmphasisWrapper addEmphasis() {
		return new EmphasisWrapper(document, paragraph, projectLocale);
	}

	@Override
	public PhraseWrapper addPhrase() {
		return new PhraseWrapper(document, paragraph, projectLocale);
	}

	
	@Override
	public MediaObjectWrapper addMediaObject() {
		return new MediaObjectWrapper(document, paragraph);
	}

	@Override
	public ImageObjectWrapper addImageObject(String name, String format,float width,float height,boolean newImage,int imageCounter,String filename) {
		return new ImageObjectWrapper(document, paragraph,  name,  format,width,height,newImage,imageCounter, filename);
	}

	
	@Override
	public TableWrapper addTable(String tabstyle, DocBook2ODTGenerationContext context) {
		return new TableWrapper(document, paragraph, tabstyle, context);
	}
}
