/*
 * Declares creating a paragraph, either unnamed or with a given name.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IParagraphParent {
	public ParagraphWrapper addParagraph();
	public ParagraphWrapper addParagraph(String name);
}
