/*
 * Declares creation of a heading from a level and a name.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public interface IHeadingParent {
	public HeadingWrapper addHeading(int level, String name);
}
