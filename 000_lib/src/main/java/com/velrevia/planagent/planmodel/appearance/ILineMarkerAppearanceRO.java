package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.linemarkers.LineMarker;

/**
 * How one end of a line shape is marked; size in millimetres.
 */
public interface ILineMarkerAppearanceRO {

	LineMarker getLineMarkerStyle();

	double getLineMarkerSize();

	/**
	 * Null for the colour of the line.
	 */
	Color getLineMarkerColor();

	/**
	 * Null for the colour of the marker.
	 */
	FillColor getLineMarkerFillColor();
}
