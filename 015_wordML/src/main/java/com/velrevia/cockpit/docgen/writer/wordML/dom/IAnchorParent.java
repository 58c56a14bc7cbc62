/*
 * Implemented by nodes that can hold a bookmark given by an id and a name.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

public interface IAnchorParent {

    public AnchorWrapper addAnchor(String anchorId, String anchorName);

}
