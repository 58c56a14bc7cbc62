/*
 * Builds one chapter of the WordML body by appending paragraphs, sections and tables directly to
 * the shared parent node. It remembers the latest paragraph so that inline anchors, links and
 * simple lists can attach to it. Adding a section or a table clears that paragraph, so the next
 * inline element opens a new one. terminateChapter belongs at the end of the chapter: it adds a
 * closing paragraph that holds the section properties ending the chapter.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml.DocBook2WordMLGenerationContext;
import com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml.WordMLConstants;
import com.velrevia.lib.java.dom.DOMHelper;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChapterWrapper implements ISectionParent, ITableParent, IAnchorParent, ILinkParent, ISimpleListParent {

    private final Document document;
    private final Node parent;
    private final Locale projectLocale;
    private final StyleMap styleMap;
    /**
     * Null until a paragraph is added, and null again after a section or table is added.
     */
    private ParagraphWrapper lastParagraph = null;

    public ChapterWrapper(Document document, Node parent, Locale projectLocale, StyleMap styleMap) {
        this.document = document;
        this.parent = parent;
        this.projectLocale = projectLocale;
        this.styleMap = styleMap;
    }

    /**
     * Chapter 0 takes the cover section properties and every later chapter takes the main ones.
     * For example, counter 1 gets the main properties plus an odd-page type with no header or
     * footer, and counter 3 gets the main properties with no header or footer. Cloning leaves the
     * context's originals unchanged for later chapters.
     */
    public void terminateChapter(int chapterCounter, DocBook2WordMLGenerationContext context) {
        
        // This new paragraph becomes lastParagraph, so the section properties at the end always go
        // into a paragraph created here.
        addParagraph();
        // add the section properties to the last paragraph of the chapter
        Node sectionProperties = null;
        if(chapterCounter == 0) {
            sectionProperties = context.getCoverSectionProperties().cloneNode(true); 
        } else {
            sectionProperties = context.getMainSectionProperties().cloneNode(true);
        }  
        
        // the section after the first chapter (counting from 0) starts on an odd page
        if(chapterCounter == 1) {            
            Element type = document.createElement("w:type");
            type.setAttribute("w:val", "odd-page");
           
            sectionProperties.appendChild(type);
        }

        // from the second chapter on: no header and footer
        if (chapterCounter >= 1) {
            DOMHelper.removeChildren(sectionProperties, WordMLConstants.TAG_HEADER_PROPERTIES);
            DOMHelper.removeChildren(sectionProperties, WordMLConstants.TAG_FOOTER_PROPERTIES);
        }
        
        lastParagraph.addSectionProperties(sectionProperties);
    }
    

    @Override
    public SectionWrapper addSection() {
        lastParagraph = null;
        return new SectionWrapper(this.document, this.parent, projectLocale, styleMap);
    }

    @Override
    public ParagraphWrapper addParagraph() {
        return addParagraph(null);
    }

    @Override
    public ParagraphWrapper addParagraph(String style) {
        lastParagraph = new ParagraphWrapper(document, parent, style, styleMap, projectLocale);
        return lastParagraph;
    }
    
    @Override
    public TableWrapper addTable() {
        lastParagraph = null;
        return new TableWrapper(this.document, this.parent,projectLocale, styleMap);
    }

    @Override
    public AnchorWrapper addAnchor(String anchorId, String anchorName) {
    	// Inline elements need a paragraph, so one is created when none exists yet or the previous
    	// block was a section or table.
    	if (lastParagraph == null) {
    		addParagraph();
    	}
        return lastParagraph.addAnchor(anchorId, anchorName);
    }
    
    @Override
    public LinkWrapper addLink(String anchorName) {
    	if (lastParagraph == null) {
    		addParagraph();
    	}
    	return lastParagraph.addLink(anchorName);
    }

    @Override
    public SimpleListWrapper addSimpleList() {
    	if (lastParagraph == null) {
    		addParagraph();
    	}
    	return lastParagraph.addSimpleList();
    }

}
