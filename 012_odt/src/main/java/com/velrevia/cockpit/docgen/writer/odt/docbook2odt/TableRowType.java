/*
 * Distinguishes a table's header rows from its body rows.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

public enum TableRowType {
	HEADER_ROW, BODY_ROW;
}
