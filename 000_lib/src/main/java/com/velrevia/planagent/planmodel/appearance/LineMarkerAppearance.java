/*
 * Holds mutable marker settings for one end of a line shape. The start and end marker interfaces
 * add no methods, so one instance can stand wherever either is asked for. By default there is no
 * marker and the size is 1.0 mm. Both colours start as null, so the marker takes the line colour
 * and its fill takes the marker colour.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.linemarkers.LineMarker;

/**
 * Serves as start and as end marker.
 */
public class LineMarkerAppearance implements ILineMarkerAppearance, ILineStartMarkerAppearanceRO, ILineEndMarkerAppearanceRO {

	private LineMarker lineMarkerStyle = LineMarker.NONE;
	private double lineMarkerSize = 1.0;
	private Color lineMarkerColor;
	private FillColor lineMarkerFillColor;

	public LineMarkerAppearance() {
	}

	public LineMarkerAppearance(ILineMarkerAppearanceRO lineMarkerAppearance) {
		this.lineMarkerStyle = lineMarkerAppearance.getLineMarkerStyle();
		this.lineMarkerSize = lineMarkerAppearance.getLineMarkerSize();
		// Null colours stay null in the copy, so the fallbacks carry over.
		this.lineMarkerColor = lineMarkerAppearance.getLineMarkerColor();
		this.lineMarkerFillColor = lineMarkerAppearance.getLineMarkerFillColor();
	}

	public LineMarker getLineMarkerStyle() {
		return this.lineMarkerStyle;
	}

	public void setLineMarkerStyle(LineMarker lineMarkerStyle) {
		this.lineMarkerStyle = lineMarkerStyle;
	}

	public double getLineMarkerSize() {
		return this.lineMarkerSize;
	}

	public void setLineMarkerSize(double lineMarkerSize) {
		this.lineMarkerSize = lineMarkerSize;
	}

	public Color getLineMarkerColor() {
		return this.lineMarkerColor;
	}

	public void setLineMarkerColor(Color lineMarkerColor) {
		this.lineMarkerColor = lineMarkerColor;
	}

	public FillColor getLineMarkerFillColor() {
		return this.lineMarkerFillColor;
	}

	public void setLineMarkerFillColor(FillColor lineMarkerFillColor) {
		this.lineMarkerFillColor = lineMarkerFillColor;
	}
}
