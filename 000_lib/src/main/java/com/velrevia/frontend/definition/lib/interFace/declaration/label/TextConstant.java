/*
 * Holds a fixed text within a label text expression. The shared NO_TEXT instance carries a null
 * text rather than an empty one.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * A constant text.
 */
public class TextConstant extends Text {

	/**
	 * No text at all.
	 */
	public static final TextConstant NO_TEXT = new TextConstant(null);

	private final String text;

	public TextConstant(final String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
