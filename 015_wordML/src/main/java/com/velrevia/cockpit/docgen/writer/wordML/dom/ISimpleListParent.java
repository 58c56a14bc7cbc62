package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * In ChapterWrapper, the list goes into the current paragraph, and one is created first if there
 * is none.
 */
public interface ISimpleListParent extends IAnchorParent, ILinkParent {

    /**
     * Adds a SimpleListWrapper to the WordML DOM tree
     * @return SimpleListWrapper
     */
    public SimpleListWrapper addSimpleList();

}
