/*
 * Writes added rows between table tags in the order they were added.
 */
package de.welreren.lib.util.html;

/**
 * A table of rows.
 */
public class HTMLTable extends HTMLContainer {

	public void addRow(HTMLTableRow row) {
		add(row);
	}

	protected String getStartTag() {
		return "<table>";
	}

	protected String getEndTag() {
		return "</table>";
	}
}
