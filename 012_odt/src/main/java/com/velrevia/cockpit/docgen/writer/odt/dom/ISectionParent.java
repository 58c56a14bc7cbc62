/*
 * Adds section creation to the paragraph contract it extends.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface ISectionParent extends IParagraphParent {
	public SectionWrapper addSection();
}
