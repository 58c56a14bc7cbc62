/*
 * Writes a bookmark into a WordML parent node as two sibling annotation elements. The start
 * element carries the id and the name, and the end element carries only the same id, which ties it
 * to its start.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnchorWrapper {

    public AnchorWrapper(Document document, Node parent, String anchorId, String anchorName) {
        Node startAnchor = document.createElement("aml:annotation");
        ((Element) startAnchor).setAttribute("aml:id", anchorId);
        ((Element) startAnchor).setAttribute("w:type", "Word.Bookmark.Start");
        ((Element) startAnchor).setAttribute("w:name", anchorName);
        parent.appendChild(startAnchor);

        // The end marker is appended straight after the start, so the bookmark spans no content.
        Node endAnchor = document.createElement("aml:annotation");
        ((Element) endAnchor).setAttribute("aml:id", anchorId);
        ((Element) endAnchor).setAttribute("w:type", "Word.Bookmark.End");
        parent.appendChild(endAnchor);
    }

}
