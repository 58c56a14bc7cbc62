package com.velrevia.lib.ui.editor.parameters.importdialog;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

/**
 * How a page of the import dialog is shown, and at which position among the pages.
 */
public class PageWidgetParameters extends WidgetParameters {

	private final int position;


	public PageWidgetParameters(String label, String tooltip, boolean editable, int position) {
		super(label, tooltip, editable);
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}
}
