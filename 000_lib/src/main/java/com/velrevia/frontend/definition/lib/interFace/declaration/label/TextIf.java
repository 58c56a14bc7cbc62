/*
 * Chooses between two text expressions by a condition. Text choices can nest, since either branch
 * is a Text and so may itself be a TextIf. Condition and both branches are stored as given.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * One of two texts, as the condition holds.
 */
public class TextIf extends Text {
	private final Condition condition;
	private final Text thenText;
	private final Text elseText;

	public TextIf(final Condition condition, final Text thenText, final Text elseText) {
		this.condition = condition;
		this.thenText = thenText;
		this.elseText = elseText;
	}

	public Condition getCondition() {
		return this.condition;
	}

	public Text getThenText() {
		return this.thenText;
	}

	public Text getElseText() {
		return this.elseText;
	}
}
