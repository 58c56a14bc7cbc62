/*
 * Declares creation of a link to a target given by name.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface ILinkParent {
	public LinkWrapper addLink(String name);
}
