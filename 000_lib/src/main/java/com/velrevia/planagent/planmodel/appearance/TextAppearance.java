/*
 * Holds mutable text settings: alignment, colour, line height, style and insets. By default the
 * text is black, the line height is 3.5 mm and the insets are built from 1.0 mm. Alignment and
 * text style are built from fixed constructor arguments, and the copy constructor takes over all
 * five values from any read-only view.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.text.TextStyle;

public class TextAppearance implements ITextAppearance {

	/**
	 * Each default instance builds its own Alignment, TextStyle and Insets objects, so defaults
	 * are not shared between instances.
	 */
	private Alignment alignment = new Alignment(2, 16);
	private Color textColor = Color.BLACK;
	private double textLineHeight = 3.5;
	private TextStyle textStyle = new TextStyle("Arial");
	private Insets insets = new Insets(1.0);

	public TextAppearance() {
	}

	public TextAppearance(ITextAppearanceRO textAppearance) {
		// Object values are taken by reference, so they are shared with the source.
		this.alignment = textAppearance.getAlignment();
		this.textColor = textAppearance.getTextColor();
		this.textLineHeight = textAppearance.getTextLineHeight();
		this.textStyle = textAppearance.getTextStyle();
		this.insets = textAppearance.getInsets();
	}

	public Alignment getAlignment() {
		return this.alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public double getTextLineHeight() {
		return this.textLineHeight;
	}

	public void setTextLineHeight(double textLineHeight) {
		this.textLineHeight = textLineHeight;
	}

	public TextStyle getTextStyle() {
		return this.textStyle;
	}

	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
	}

	public Insets getInsets() {
		return this.insets;
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
	}
}
