package com.velrevia.lib.ui.editor.parameters.editor;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

/**
 * How a table of a form editor is shown: the number of columns it lays its children out in.
 */
public class TableWidgetParameters extends WidgetParameters {

	private final int numberOfColumns;


	public TableWidgetParameters(String label, String tooltip, boolean editable, int numberOfColumns) {
		super(label, tooltip, editable);
		this.numberOfColumns = numberOfColumns;
	}

	public int getNumberOfColumns() {
		return this.numberOfColumns;
	}
}
