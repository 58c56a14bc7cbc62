/*
 * Adds phrase creation to the anchor and link contracts it extends.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IPhraseParent extends IAnchorParent, ILinkParent {
	public PhraseWrapper addPhrase();
}
