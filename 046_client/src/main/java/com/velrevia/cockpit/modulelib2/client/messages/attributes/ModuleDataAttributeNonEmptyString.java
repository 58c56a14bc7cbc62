/*
 * Keeps the string attribute's storage but routes display formatting and display-string input
 * through a ValueRangeHelperNonEmptyString bound to this object. Persistence and the other
 * behaviour are inherited from ModuleDataAttributeString.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperNonEmptyString;

public class ModuleDataAttributeNonEmptyString extends ModuleDataAttributeString {

	/**
	 * Held by this subclass and bound to this instance. It is created after the superclass
	 * constructor returns.
	 */
	private final ValueRangeHelperNonEmptyString valueRangeHelper;

	public ModuleDataAttributeNonEmptyString(int type) {
		super(type);
		this.valueRangeHelper = new ValueRangeHelperNonEmptyString(this);
	}

	public ModuleDataAttributeNonEmptyString(String value, int type) {
		super(value, type);
		this.valueRangeHelper = new ValueRangeHelperNonEmptyString(this);
	}

	/**
	 * The copy keeps the value and the type, and builds its own helper.
	 */
	public IModuleDataAttribute copy() {
		return new ModuleDataAttributeNonEmptyString(getValue(), getType());
	}

	public String getDisplayStringRepresentation() {
		return this.valueRangeHelper.getDisplayFormat();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		return this.valueRangeHelper.setPersistentValue(displayRepresentation);
	}

	/**
	 * Returns a new helper on each call rather than the field.
	 */
	public IValueRangeHelperText getValueRangeHelper() {
		return new ValueRangeHelperNonEmptyString(this);
	}

}
