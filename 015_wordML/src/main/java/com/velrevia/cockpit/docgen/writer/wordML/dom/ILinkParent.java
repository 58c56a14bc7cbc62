package com.velrevia.cockpit.docgen.writer.wordML.dom;

public interface ILinkParent {

    /**
     * Adds a LinkWrapper to the WordML DOM tree
     * @return LinkWrapper
     */
    public LinkWrapper addLink(String anchorId);

}
