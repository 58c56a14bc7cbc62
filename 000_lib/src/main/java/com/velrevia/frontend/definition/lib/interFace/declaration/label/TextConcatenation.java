package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The texts one after the other.
 */
public class TextConcatenation extends Text {
	private final Text[] texts;

	public TextConcatenation(final Text[] texts) {
		this.texts = texts;
	}

	public Text[] getTexts() {
		return this.texts;
	}
}
