package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * In ChapterWrapper the no-argument addParagraph is the same as passing a null style.
 */
public interface IParagraphParent {

    /**
     * Adds an empty ParagraphWrapper to the Object DOM tree
     * @return ParagraphWrapper
     */
    public ParagraphWrapper addParagraph();

    
    /**
     * Adds a ParagraphWrapper with the properties from the style supplied.
     * @param paragraphStyle
     * @return ParagraphWrapper
     */
    public ParagraphWrapper addParagraph(String paragraphStyle);

}
