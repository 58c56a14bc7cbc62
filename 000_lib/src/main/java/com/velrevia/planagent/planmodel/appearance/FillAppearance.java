/*
 * Holds mutable fill settings, starting from the preset fill colour and FillStyle.SOLID. The copy
 * constructor takes both values from any read-only view.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;

public class FillAppearance implements IFillAppearance {

	private FillColor fillColor = new FillColor(255, 255, 255);
	private FillStyle fillStyle = FillStyle.SOLID;

	public FillAppearance() {
	}

	public FillAppearance(IFillAppearanceRO fillAppearance) {
		// Only references are taken over, so the colour and style objects are shared with the
		// source.
		this.fillColor = fillAppearance.getFillColor();
		this.fillStyle = fillAppearance.getFillStyle();
	}

	public FillColor getFillColor() {
		return this.fillColor;
	}

	public void setFillColor(FillColor fillColor) {
		this.fillColor = fillColor;
	}

	public FillStyle getFillStyle() {
		return this.fillStyle;
	}

	public void setFillStyle(FillStyle fillStyle) {
		this.fillStyle = fillStyle;
	}
}
