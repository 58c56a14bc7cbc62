/*
 * Writes emphasised text runs into a WordML parent node and places anchors and links beside them
 * in the same parent. Each addEmphasizedText call appends its own run, whose properties carry
 * either the given character style or plain bold.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class EmphasisWrapper {

    /**
     * Holds only the run from the latest addEmphasizedText call, because each call replaces it.
     */
    private Node run = null;
    private Document document = null;
    private Node parent = null;
    private final Locale projectLocale;
    
    public EmphasisWrapper(Document document, Node parent, Locale projectLocale) {
        this.document = document;
        this.parent = parent;
        this.projectLocale = projectLocale;
    }  
    
    public void addEmphasizedText(final String text, final String style) {
        
        Text t = document.createTextNode(text);
        
        // Create run node
        run = document.createElement("w:r");
        run = parent.appendChild(run);

        // Create run property node
        Node runParams = document.createElement("w:rPr");
        runParams = run.appendChild(runParams);
        
        // If a style is provided, apply the character style, else show the text bold
        if (style != null && style.length() > 0 ) {
            Element styleElement = document.createElement("w:rStyle");
            styleElement.setAttribute("w:val", style);
            runParams.appendChild(styleElement);
        } else {
            Node bold = document.createElement("w:b");
            runParams.appendChild(bold);
        }
        
        // create run text node and add text
        Node runT = document.createElement("w:t");
        // The text element is appended after the properties element, so inside the run the
        // properties come first and the text follows.
        runT = run.appendChild(runT);
        runT.appendChild(t);
    }
    
    
    public AnchorWrapper addAnchor(String anchorId, String anchorName ) {
        return new AnchorWrapper(document, parent, anchorId, anchorName);
    }
    
    public LinkWrapper addLink(String anchorName ) {
    	return new LinkWrapper(document, parent, anchorName, projectLocale);
    }

}
