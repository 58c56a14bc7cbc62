/*
 * Compares two Value expressions by order within a label condition. The order of the constructor
 * arguments matters: value1 is the one tested for being lower than value2.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The first value is lower than the second.
 */
public class ConditionValue1IsLowerThanValue2 extends Condition {
	private final Value value1;
	private final Value value2;

	public ConditionValue1IsLowerThanValue2(final Value value1, final Value value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public Value getValue1() {
		return this.value1;
	}

	public Value getValue2() {
		return this.value2;
	}
}
