/*
 * Kind tag stored in each StyleInfo, with three values.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

public enum StyleType {
	office_style,
	automatic_style,
	master_style
}
