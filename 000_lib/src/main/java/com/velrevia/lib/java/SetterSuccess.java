package com.velrevia.lib.java;

/**
 * Outcome of setting a value.
 */
public enum SetterSuccess {
	VALUE_CHANGED,
	VALUE_DID_NOT_CHANGE,
	NEW_VALUE_COULD_NOT_BE_APPLIED;

	public boolean hasValueChanged() {
		return this == VALUE_CHANGED;
	}

	/**
	 * @return whether the value is the new one now, changed or not
	 */
	public boolean hasNewValueBeenApplied() {
		return this != NEW_VALUE_COULD_NOT_BE_APPLIED;
	}
}
