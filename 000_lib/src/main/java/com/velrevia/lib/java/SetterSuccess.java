package com.velrevia.lib.java;

/**
 * Outcome of setting a value.
 */
public enum SetterSuccess {
	VALUE_CHANGED,
	VALUE_DID_NOT_CHANGE,
	NEW_VALUE_COULD_NOT_BE_APPLIED
}
