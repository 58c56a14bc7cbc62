package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

/**
 * One value of an enumeration: its key, the text used to match it against values of another
 * enumeration, the text shown and an optional tooltip.
 */
public class EnumValue<T> {

	private final T id;
	private final String compareValue;
	private final String label;
	private final String tooltip;

	public EnumValue(T id, String compareValue, String label, String tooltip) {
		this.id = id;
		this.compareValue = compareValue;
		this.label = label;
		this.tooltip = tooltip;
	}

	/**
	 * The label is used as compare value as well.
	 */
	public EnumValue(T id, String label, String tooltip) {
		this(id, label, label, tooltip);
	}

	public T getId() {
		return this.id;
	}

	public String getCompareValue() {
		return this.compareValue;
	}

	public String getLabel() {
		return this.label;
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public String toString() {
		return this.label;
	}
}
