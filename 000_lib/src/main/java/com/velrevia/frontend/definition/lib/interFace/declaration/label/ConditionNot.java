/*
 * Wraps a single condition to negate it within a label condition tree; the wrapped condition is
 * stored and returned unchanged.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The condition does not hold.
 */
public class ConditionNot extends Condition {
	private final Condition condition;

	public ConditionNot(final Condition condition) {
		this.condition = condition;
	}

	public Condition getCondition() {
		return this.condition;
	}
}
