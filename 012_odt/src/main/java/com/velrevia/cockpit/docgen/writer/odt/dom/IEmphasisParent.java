/*
 * Adds emphasis creation to the anchor and link contracts it extends.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IEmphasisParent extends IAnchorParent, ILinkParent {
	public EmphasisWrapper addEmphasis();
}
