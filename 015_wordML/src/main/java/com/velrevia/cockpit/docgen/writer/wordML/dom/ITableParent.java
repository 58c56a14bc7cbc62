package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * In ChapterWrapper, adding a table ends the current paragraph, so inline content that follows
 * starts a new one.
 */
public interface ITableParent {
    
    /**
     * Adds an empty TableWrapper to the WordML DOM tree
     * @return TableWrapper
     */
    public TableWrapper addTable();

}
