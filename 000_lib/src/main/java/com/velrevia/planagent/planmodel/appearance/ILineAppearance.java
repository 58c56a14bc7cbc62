/*
 * Adds setters for colour, style and the two millimetre values to the read-only line view.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.linestyles.LineStyle;

public interface ILineAppearance extends ILineAppearanceRO {

	void setLineColor(Color lineColor);

	void setLineStyle(LineStyle lineStyle);

	void setLineThickness(double lineThickness);

	void setCornerRadius(double cornerRadius);
}
