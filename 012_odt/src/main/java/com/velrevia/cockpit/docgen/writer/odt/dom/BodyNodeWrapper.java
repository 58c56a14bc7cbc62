/*
 * Wraps the text container inside the document's office:body and acts as the root to which
 * chapters and paragraphs are appended. getTemplateContent splits the template body at the
 * paragraph styled StyleTemplatesSeparator. Content before it is returned as copies, tables after
 * it are returned as detached elements, and the body is then emptied. Because that call removes
 * every child, it must run before generated content is added; appendTemplateContent can then put
 * nodes back.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BodyNodeWrapper implements IParagraphParent {
	
	private final String STYLE_NAME_StyleTemplatesSeparator = "StyleTemplatesSeparator";

	private OXTReader reader = null;
	private final StyleMap styleMap;
	
	private Element bodyText = null;

	public BodyNodeWrapper(OXTReader reader, StyleMap styleMap) {
		super();
		assert (reader != null): "OXTReader reader must not be null";

		this.reader = reader;
		this.styleMap = styleMap;
		

		// Assumes exactly one office:body whose only child node is the text container; with
		// assertions off, a mismatch goes undetected and item(0) is used as it is.
		Document doc = this.reader.getDocument();
		NodeList nl = doc.getElementsByTagName("office:body");
		assert (nl.getLength() == 1);
		Node body = nl.item(0);
		NodeList bodyChilds = body.getChildNodes();
		assert (bodyChilds.getLength() == 1);
		bodyText = (Element) bodyChilds.item(0);
	}
	
	public TemplateContent getTemplateContent(){
		Collection<Node> documentNucleus = new ArrayList<Node>();
		Collection<Element> templateMasterTables = new ArrayList<Element>();
		
		NodeList potentialContent = bodyText.getChildNodes();
		
		// Removing each node shrinks the live child list, so item(0) is always the next
		// unprocessed node; if no separator is present, every child ends up in the nucleus.
		while(potentialContent.getLength() > 0){
			Node potentialContentItem = potentialContent.item(0);
			if ((potentialContentItem instanceof Element)
					&& (STYLE_NAME_StyleTemplatesSeparator.equals(((Element) potentialContentItem)
							.getAttribute("text:style-name")))) {
				break;
			}
			// A deep clone is kept because the original is removed from the body right after.
			documentNucleus.add(potentialContentItem.cloneNode(true));
			bodyText.removeChild(potentialContentItem);
		}


		// Collects table:table elements at any depth below the separator, including tables nested
		// in tables. The references stay usable after the cleanup below detaches them from the
		// tree.
		NodeList tableElements = bodyText.getElementsByTagName("table:table");
		for(int i = 0; i < tableElements.getLength(); i++){
			templateMasterTables.add((Element) tableElements.item(i));
		}
		
		// clean up
		NodeList remainingChildren = bodyText.getChildNodes();
		// Removes the separator and everything after it, leaving the body empty.
		while(remainingChildren.getLength() > 0){
			bodyText.removeChild(remainingChildren.item(0));
		}
		
		return new TemplateContent(documentNucleus, templateMasterTables);
	}
	
	
	
	/**
	 * The nodes must belong to this reader's document, since DOM appendChild rejects nodes from
	 * another document.
	 */
	public void appendTemplateContent(Collection<Node> additionalContent){

		for(Node node : additionalContent){
			bodyText.appendChild(node);
		}
	}


	/**
	 * Returns null when no body text element was found.
	 */
	public ChapterWrapper addChapter() {
		if (bodyText != null)
			return new ChapterWrapper(this.reader.getDocument(), bodyText, this.reader.getProjectLocale(), this.styleMap);
		else return null;
	}

	/**
	 * Creates a paragraph. The style is set to the default paragraph style.
	 * @see com.velrevia.cockpit.docgen.writer.odt.dom.IParagraphParent#addParagraph()
	 */
	@Override
	public ParagraphWrapper addParagraph() {
		ParagraphWrapper p = new ParagraphWrapper(this.reader.getDocument(), bodyText, this.reader.getProjectLocale(), this.styleMap);
		return p;
	}
	/**
	 * Creates a paragraph for the specified style.
	 * @see com.velrevia.cockpit.docgen.writer.odt.dom.IParagraphParent#addParagraph(java.lang.String)
	 */
	@Override
	public ParagraphWrapper addParagraph(String style) {
		ParagraphWrapper p = new ParagraphWrapper(this.reader.getDocument(), bodyText, style, this.styleMap, this.reader.getProjectLocale());
		return p;
	}

}
