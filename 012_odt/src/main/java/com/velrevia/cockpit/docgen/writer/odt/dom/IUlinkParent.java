/*
 * Declares creation of a link to the given URL.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IUlinkParent {
	public UlinkWrapper addUlink(String url);
}
