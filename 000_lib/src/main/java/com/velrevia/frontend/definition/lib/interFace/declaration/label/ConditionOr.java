/*
 * Represents a disjunction node in a label condition tree; the sub-conditions are kept in the
 * given array and returned as is.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * Any of the conditions holds.
 */
public class ConditionOr extends Condition {
	private final Condition[] conditions;

	public ConditionOr(final Condition[] conditions) {
		this.conditions = conditions;
	}

	public Condition[] getConditions() {
		return this.conditions;
	}
}
