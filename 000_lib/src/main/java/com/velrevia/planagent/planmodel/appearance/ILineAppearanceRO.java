package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.linestyles.LineStyle;

/**
 * How the lines of a figure are drawn; thickness and corner radius in millimetres.
 */
public interface ILineAppearanceRO {

	Color getLineColor();

	LineStyle getLineStyle();

	double getLineThickness();

	double getCornerRadius();
}
