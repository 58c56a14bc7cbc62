/*
 * Immutable RGB triple for report rules, with static converters into the graphics library's Color
 * and FillColor types.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IColor;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;

public class DocGenColor implements IColor {

	/**
	 * Copies the three channels into a new Color, and a null input gives null, so an unset rule
	 * color stays unset.
	 */
	public static Color toColor(IColor colorFromRule) {
		Color color;
		if (colorFromRule!=null) {
			color = new Color(colorFromRule.getRed(), colorFromRule.getGreen(), colorFromRule.getBlue());
		}
		else {
			color = null;
		}
		return color;
	}
	
	/**
	 * Works like toColor but produces the fill variant, with the same null handling.
	 */
	public static FillColor toFillColor(IColor colorFromRule) {
		FillColor color;
		if (colorFromRule!=null) {
			color = new FillColor(colorFromRule.getRed(), colorFromRule.getGreen(), colorFromRule.getBlue());
		}
		else {
			color = null;
		}
		return color;
	}
	

	private final int red;
	private final int green;
	private final int blue;
	
	
	
	public DocGenColor(int red, int green, int blue) {
		super();
		this.red = red;
		this.green = green;
		this.blue = blue;
	}



	@Override
	public int getRed() {
		return this.red;
	}

	@Override
	public int getGreen() {
		return this.green;
	}

	@Override
	public int getBlue() {
		return this.blue;
	}
}
