package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * Parents of emphasised text also take anchors and links through the inherited interfaces.
 */
public interface IEmphasisParent extends IAnchorParent, ILinkParent {
    /**
     * Adds an EmphasisWrapper to the WordML DOM tree
     * @return EmphasisWrapper
     */
    public EmphasisWrapper addEmphasis();
}
