package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;

/**
 * How the area of a plane figure is filled.
 */
public interface IFillAppearanceRO {

	FillColor getFillColor();

	FillStyle getFillStyle();
}
