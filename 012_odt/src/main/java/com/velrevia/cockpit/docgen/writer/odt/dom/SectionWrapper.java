/*
 * Adds section content directly to a parent node; no section element is created, and addSection
 * returns another wrapper over that same parent. Headings, paragraphs and tables are built as new
 * wrappers on the parent. Anchors, links, lists and media need a paragraph, so they go into the
 * paragraph last made by addParagraph. If there is none yet, an unstyled paragraph is created
 * first.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocBook2ODTGenerationContext;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SectionWrapper implements 
	IHeadingParent, 
	IParagraphParent, 
	ISectionParent, 
	ITableParent, 
	ISimpleListParent, 
	IAnchorParent, 
	ILinkParent,
	IMediaObjectParent {

	private final Node parent;

	private final Document document;
	private final Locale projectLocale;
	private final StyleMap styleMap;
	
	
	/**
	 * Holds the latest paragraph from addParagraph. Headings and tables do not replace it, so
	 * inline content added after a heading still goes into the earlier paragraph.
	 */
	private ParagraphWrapper paragraphWrapper = null;

	public SectionWrapper(Document document, Node parent, Locale projectLocale, StyleMap styleMap) {
		this.document = document;
		this.parent = parent;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;
	}

	@Override
	public HeadingWrapper addHeading(int outlinelevel, String style) {
		return new HeadingWrapper(document, parent, outlinelevel, style, styleMap, projectLocale);
	}

	@Override
	public ParagraphWrapper addParagraph() {
		return addParagraph(null); 
	}

	@Override
	public ParagraphWrapper addParagraph(String style) {
		ParagraphWrapper p = new ParagraphWrapper(document, parent, style, styleMap, projectLocale);
		paragraphWrapper = p;
		return p;
	}

	@Override
	public SectionWrapper addSection() {
		// The nested wrapper starts with no current paragraph of its own.
		return new SectionWrapper(document, parent, projectLocale, styleMap);
	}

	@Override
	public TableWrapper addTable(String tabstyle, DocBook2ODTGenerationContext context) {
		return new TableWrapper(document, parent, tabstyle, context);
	}

	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		// addParagraph also sets paragraphWrapper, so the call below cannot see null.
		if(paragraphWrapper == null) {
			addParagraph();
		}
		return paragraphWrapper.addAnchor(anchorId, anchorName);
	}

	@Override
	public LinkWrapper addLink(String anchorName) {
		if(paragraphWrapper == null) {
			addParagraph();
		}
		return paragraphWrapper.addLink(anchorName);
	}

	@Override
	public SimpleListWrapper addSimpleList() {
		if(paragraphWrapper == null) {
			addParagraph();
		}
		return paragraphWrapper.addSimpleList();
	}
	
	@Override
	public MediaObjectWrapper addMediaObject() {
		if(paragraphWrapper == null) {
			addParagraph();
		}
		return this.paragraphWrapper.addMediaObject();
	}
	
	@Override
	public ImageObjectWrapper addImageObject(String name, String format, float width, float height, boolean newImage,int imageCounter,String filename) {
		if(paragraphWrapper == null) {
			addParagraph();
		}
		return this.paragraphWrapper.addImageObject( name,  format,  width,  height,  newImage, imageCounter, filename);
	}

	
}
