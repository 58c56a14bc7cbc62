package com.velrevia.lib.ui.editor.parameters;

/**
 * How a widget of an editor is shown: its label and tooltip, whether it can be edited, and how
 * many columns and rows of its layout it spans.
 */
public class WidgetParameters {

	private final String label;
	private final String tooltip;
	private final boolean editable;
	private final int colSpan;
	private final int rowSpan;


	public WidgetParameters(String label, String tooltip, boolean editable) {
		this(label, tooltip, editable, 1, 1);
	}

	public WidgetParameters(String label, String tooltip, boolean editable, int colSpan, int rowSpan) {
		this.label = label;
		this.tooltip = tooltip;
		this.editable = editable;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
	}

	public String getLabel() {
		return this.label;
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public int getColSpan() {
		return this.colSpan;
	}

	public int getRowSpan() {
		return this.rowSpan;
	}
}
