/*
 * Declares creation of a named anchor that carries the given text.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IAnchorParent {
	public AnchorWrapper addAnchor(String text, String name);
}
