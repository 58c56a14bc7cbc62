package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * Phrase parents also take anchors and links through the inherited interfaces.
 */
public interface IPhraseParent extends IAnchorParent, ILinkParent {

    /**
     * Adds an PhraseWrapper to the WordML DOM tree
     * @return PhraseWrapper
     */
    public PhraseWrapper addPhrase();

}
