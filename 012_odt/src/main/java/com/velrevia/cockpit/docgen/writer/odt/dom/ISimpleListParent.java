/*
 * Adds simple-list creation to the anchor and link contracts it extends.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface ISimpleListParent extends IAnchorParent, ILinkParent {
	public SimpleListWrapper addSimpleList();
}
