/*
 * Stands for a chapter's place in the DOM: every element it creates is appended to the same parent
 * node. It remembers the last paragraph it created, so anchors, links and simple lists, which need
 * a paragraph, go inside it, and a default-style paragraph is opened on demand. Adding a section
 * or a table clears that memory, so inline items after them start a new paragraph below instead of
 * joining one above.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocBook2ODTGenerationContext;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ChapterWrapper implements IHeadingParent, ISectionParent, ITableParent, IAnchorParent, ILinkParent, ISimpleListParent {
	
	
	private final Document document;
	private final Node parent;
	private final Locale projectLocale;
	private final StyleMap styleMap;
	
	/**
	 * Null until the first paragraph is added, and again after each section or table.
	 */
	private ParagraphWrapper lastParagraph=null;
	
	public ChapterWrapper(Document document, Node parent, Locale projectLocale, StyleMap styleMap) {
		super();
		
		this.document = document;
		this.parent = parent;
		this.projectLocale=projectLocale;
		this.styleMap=styleMap;
	}

	@Override
	public HeadingWrapper addHeading(int outlinelevel, String style) {
		// Headings are appended beside paragraphs but leave lastParagraph unchanged.
		return new HeadingWrapper(this.document, this.parent, outlinelevel, style, this.styleMap, this.projectLocale);
	}
	
	@Override
	public SectionWrapper addSection() {
		lastParagraph=null;
		return new SectionWrapper(this.document, this.parent, this.projectLocale, this.styleMap);
	}
	
	@Override
	public ParagraphWrapper addParagraph() {
		return addParagraph(null);
	}
	
	@Override
	public ParagraphWrapper addParagraph(String style) {
		lastParagraph = new ParagraphWrapper(this.document, this.parent, style, this.styleMap, this.projectLocale);
		return lastParagraph;
	}

	@Override
	public TableWrapper addTable(String tabstyle, DocBook2ODTGenerationContext context) {
		lastParagraph=null;
		return new TableWrapper(this.document, this.parent, tabstyle, context);
	}
	
	
	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		if (lastParagraph==null) {
			addParagraph();
		}
		return lastParagraph.addAnchor(anchorId, anchorName);
	}

	
	@Override
	public LinkWrapper addLink(String anchorName) {
		if (lastParagraph==null) {
			addParagraph();
		}
		return lastParagraph.addLink(anchorName);
	}



	@Override
	public SimpleListWrapper addSimpleList() {
		if (lastParagraph==null) {
			addParagraph();
		}
		return lastParagraph.addSimpleList();
	}
	
	
}
