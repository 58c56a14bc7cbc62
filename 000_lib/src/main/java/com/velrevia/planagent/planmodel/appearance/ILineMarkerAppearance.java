/*
 * Adds setters to the read-only marker view. By that view's rules, a null colour means the line
 * colour and a null fill colour means the marker colour.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.linemarkers.LineMarker;

public interface ILineMarkerAppearance extends ILineMarkerAppearanceRO {

	void setLineMarkerStyle(LineMarker lineMarker);

	void setLineMarkerSize(double lineMarkerSize);

	void setLineMarkerColor(Color lineMarkerColor);

	void setLineMarkerFillColor(FillColor lineMarkerFillColor);
}
