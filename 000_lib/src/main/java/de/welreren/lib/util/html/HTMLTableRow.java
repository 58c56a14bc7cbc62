/*
 * Writes added cells between tr tags in the order they were added.
 */
package de.welreren.lib.util.html;

/**
 * A row of a table.
 */
public class HTMLTableRow extends HTMLContainer {

	public void addCell(HTMLTableCell cell) {
		add(cell);
	}

	protected String getStartTag() {
		return "<tr>";
	}

	protected String getEndTag() {
		return "</tr>";
	}
}
