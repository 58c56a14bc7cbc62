package com.velrevia.lib.ui.editor.parameters.editor;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

/**
 * How a column of a form editor is shown: with a twistie to fold it, folded out or not, and
 * shown or hidden.
 */
public class ColumnWidgetParameters extends WidgetParameters {

	private final boolean twistie;
	private final boolean expanded;
	private final boolean visible;


	public ColumnWidgetParameters(String label, String tooltip, boolean editable, boolean twistie, boolean expanded, boolean visible, int colSpan, int rowSpan) {
		super(label, tooltip, editable, colSpan, rowSpan);
		this.twistie = twistie;
		this.expanded = expanded;
		this.visible = visible;
	}

	public boolean hasTwistie() {
		return this.twistie;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public boolean isVisible() {
		return this.visible;
	}
}
