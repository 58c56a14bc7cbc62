package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml.DocBook2WordMLGenerationContext;
import com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml.WordMLConstants;
import com.velrevia.lib.java.dom.DOMHelper;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The BodyNodeWrapper provides functionality to easily add new Chapters to the
 * document.
 * 
 */

public class BodyNodeWrapper implements IParagraphParent {

    private WordMLReader reader = null;
    private final StyleMap styleMap;

    private Node body = null;

    /**
     * Only the first w:body element is used. If there is none, body stays null and addChapter
     * returns null.
     */
    public BodyNodeWrapper(WordMLReader reader, StyleMap styleMap) {
        assert reader != null : "WordMLReader reader must not be null";
        this.reader = reader;
        this.styleMap = styleMap;

        Document doc = this.reader.getDocument();
        NodeList nl = doc.getElementsByTagName(WordMLConstants.TAG_BODY);
        if (nl.getLength() > 0) {
            this.body = nl.item(0);
        }
    }
    
    /**
     * Empties the body and returns deep copies of its former children in order. Reading item(0)
     * each time works because the NodeList is live and shrinks after every removal.
     */
    public Collection<Node> getTemplateContent() {
        Collection<Node> additionalContent = new ArrayList<Node>(); 
        NodeList potentialContent =body.getChildNodes();
        while (potentialContent.getLength() > 0) {
            Node potentialContentItem = potentialContent.item(0);
 
            additionalContent.add(potentialContentItem.cloneNode(true));
            
            body.removeChild(potentialContentItem);
        }
        
        return additionalContent;
    }

    /**
     * Appends in iteration order. The nodes must belong to this document, as the copies from
     * getTemplateContent do.
     */
    public void appendTemplateContent(Collection<Node> additionalContent) {
        for (Node node : additionalContent) {
            body.appendChild(node);
        }
    }

    /**
     * Extract relevant section properties for section breaks in the generated
     * WordML. The extracted section properties are as follows:
     * 
     * Main Section:
     * The main section properties are taken from the last section properties
     * directly inside the body of the template. A copy of them is appended to
     * the last paragraph.
     * 
     * Cover Section:
     * The cover section is extracted from the first available section properties
     * inside a paragraph of the template document.
     */
    public void extractRelevantSectionPropertiesAndNormaliseSectionPropertiesOfLastSection(DocBook2WordMLGenerationContext context) {
        // The main section properties are detached from the body, so only the copy inside the last
        // paragraph stays in the tree; adjustSectionPropertiesOfLastSection later puts properties
        // back at the end of the body.
        Node mainSectionProperties = null;
        
        mainSectionProperties = DOMHelper.getLastChild(body,WordMLConstants.TAG_SECTION_PROPERTIES);
        if (mainSectionProperties != null) {
            // remove section properties from its original location
            body.removeChild(mainSectionProperties);
        } else {
            // create empty section properties
            mainSectionProperties = reader.getDocument().createElement(WordMLConstants.TAG_SECTION_PROPERTIES);
        }
        
        // check if last paragraph exists
        Node firstParagraph = DOMHelper.getFirstChild(body, WordMLConstants.TAG_PARAGRAPH);
        Node lastParagraph = DOMHelper.getLastChild(body, WordMLConstants.TAG_PARAGRAPH);
        
        // A lone paragraph that is both first and last and has no children counts as a placeholder
        // and is removed instead of receiving the section properties.
        if (lastParagraph != null && (lastParagraph != firstParagraph || lastParagraph.getChildNodes().getLength() > 0)) {
            // add a copy of mainSectionProperties to that paragraph
            Node paragraphProperties = DOMHelper.getFirstChild(lastParagraph, WordMLConstants.TAG_PARAGRAPH_PROPERTIES);
            if (paragraphProperties == null) {
                // add empty paragraph properties
                paragraphProperties = reader.getDocument().createElement(WordMLConstants.TAG_PARAGRAPH_PROPERTIES);
                lastParagraph.appendChild(paragraphProperties);
            }
  
            // A copy is inserted so the detached original can still be stored in the context and
            // cloned for each chapter.
            paragraphProperties.appendChild(mainSectionProperties.cloneNode(true));
        } else if (lastParagraph != null) {
            // clean up unnecessary paragraph
            body.removeChild(lastParagraph); 
        }
        
        // find section properties for cover page
        Node coverSectionProperties = null; 
        // Paragraphs are scanned in document order and the first w:pPr holding a w:sectPr wins.
        // Since this runs after the step above, the copy just added to the last paragraph can be
        // found here too.
        for (Node paragraph : DOMHelper.getChildren(body, WordMLConstants.TAG_PARAGRAPH)) {
            Node paragraphPropertiesOfFirstSection = DOMHelper.getFirstChild(paragraph, WordMLConstants.TAG_PARAGRAPH_PROPERTIES);
            if (paragraphPropertiesOfFirstSection == null) {
                continue;
            }
            
            coverSectionProperties = DOMHelper.getFirstChild(paragraphPropertiesOfFirstSection, WordMLConstants.TAG_SECTION_PROPERTIES);
            
            if (coverSectionProperties != null) {
                break;
            }
        }
        
        // Reached only when no paragraph carries section properties, for example when the body
        // held no paragraph or only an empty one.
        if (coverSectionProperties == null) {
            coverSectionProperties = mainSectionProperties;
        }
        
        
        context.setMainSectionProperties(mainSectionProperties);
        context.setCoverSectionProperties(coverSectionProperties);
    }
      

    /**
     * Moves the section properties of the last paragraph to the end of the
     * body. If there are none, a copy of the main section properties from the
     * context is appended instead.
     */
    public void adjustSectionPropertiesOfLastSection(DocBook2WordMLGenerationContext context) {
        // In WordML the final section's properties sit directly in the body, not inside a
        // paragraph, so they are moved from the last paragraph to the end of the body.
        Node sectionProperties = null;
        
        Node lastParagraph = DOMHelper.getLastChild(body, WordMLConstants.TAG_PARAGRAPH);
        if (lastParagraph != null) {
            Node paragraphProperties = DOMHelper.getFirstChild(lastParagraph, WordMLConstants.TAG_PARAGRAPH_PROPERTIES);
            if (paragraphProperties != null) {
                sectionProperties = DOMHelper.getFirstChild(paragraphProperties, WordMLConstants.TAG_SECTION_PROPERTIES);
                if (sectionProperties != null) {
                    paragraphProperties.removeChild(sectionProperties);
                    // Wrappers emptied by the move are removed from the inside out: first the
                    // w:pPr, then the paragraph if nothing else is left in it.
                    if(paragraphProperties.getChildNodes().getLength() == 0) {
                        lastParagraph.removeChild(paragraphProperties);
                        if (lastParagraph.getChildNodes().getLength() == 0) {
                            body.removeChild(lastParagraph);
                        }
                    }
                }
            }
        }
        
        if (sectionProperties == null) {
            // Uses the main section properties stored by
            // extractRelevantSectionPropertiesAndNormaliseSectionPropertiesOfLastSection; a clone
            // keeps the stored original reusable.
            sectionProperties = context.getMainSectionProperties().cloneNode(true);
        }
        
        // add section property to body
        body.appendChild(sectionProperties);
    }
    
    
    /**
     * Removes auxHint tags from the <w:body> node and all its descendant nodes,
     * keeping copies of their children in their place.
     */
    public void removeAuxHintTags() {

        removeAuxHintTags(this.body);
    }

    /**
     * Depth-first walk. An element in the auxHint namespace is replaced by deep copies of its
     * children, and the index is not advanced, so those copies are examined next and nested
     * auxHint elements are unwrapped too. Example: children [A, hint(B, C), D] at index 1 become
     * [A, B, C, D], and the walk continues at B.
     */
    private void removeAuxHintTags(Node rootNode) {

        int childIndex = 0;
        while (childIndex < rootNode.getChildNodes().getLength()) {

            Node currentChild = rootNode.getChildNodes().item(childIndex);

            // Only elements are checked for the namespace; text and other node types are passed
            // over.
            if (currentChild.getNodeType() == Node.ELEMENT_NODE) {

                if (currentChild.getNamespaceURI().equals("http://schemas.microsoft.com/office/word/2003/auxHint")) {

                    for (int childToCopyIndex = 0; childToCopyIndex < currentChild.getChildNodes().getLength(); childToCopyIndex++) {
                        rootNode.insertBefore(currentChild.getChildNodes().item(childToCopyIndex).cloneNode(true), currentChild);
                    }
                    rootNode.removeChild(currentChild);

                    // do not increase current childIndex
                } else {
                    removeAuxHintTags(currentChild);
                    childIndex++;
                }
            } else {
                childIndex++;
            }
        }

    }

    public ChapterWrapper addChapter() {
        if (this.body != null) {
            return new ChapterWrapper(reader.getDocument(), this.body, reader.getProjectLocale(), this.styleMap);
        } else {
            return null;
        }
    }

    @Override
    public ParagraphWrapper addParagraph() {
        ParagraphWrapper p = new ParagraphWrapper(reader.getDocument(), this.body, this.reader.getProjectLocale(), this.styleMap);
        return p;
    }

    @Override
    public ParagraphWrapper addParagraph(String style) {
        // The two ParagraphWrapper constructors take their arguments in different orders.
        ParagraphWrapper p = new ParagraphWrapper(reader.getDocument(), this.body, style, this.styleMap, this.reader.getProjectLocale());
        return p;
    }

}
