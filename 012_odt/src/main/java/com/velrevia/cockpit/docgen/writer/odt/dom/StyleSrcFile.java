/*
 * Source tag stored in each StyleInfo, with two values.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public enum StyleSrcFile {
	styles_xml,
	content_xml;
}
