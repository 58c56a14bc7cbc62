package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * Holders of sections can also hold paragraphs; in ChapterWrapper, adding a section ends the
 * current paragraph.
 */
public interface ISectionParent extends IParagraphParent {

    /**
     * Adds an empty SectionWrapper to the Object DOM tree
     * @return SectionWrapper
     */
    public SectionWrapper addSection();

}
