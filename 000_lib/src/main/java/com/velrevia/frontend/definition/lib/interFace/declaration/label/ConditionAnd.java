/*
 * Represents a conjunction node in a label condition tree; the sub-conditions are kept in the
 * given array and returned as is.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * All of the conditions hold.
 */
public class ConditionAnd extends Condition {
	private final Condition[] conditions;

	public ConditionAnd(final Condition[] conditions) {
		this.conditions = conditions;
	}

	public Condition[] getConditions() {
		return this.conditions;
	}
}
