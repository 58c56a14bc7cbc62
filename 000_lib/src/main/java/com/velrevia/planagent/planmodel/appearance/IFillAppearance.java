/*
 * Adds setters to the read-only fill view for code that may change fills.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;

public interface IFillAppearance extends IFillAppearanceRO {

	void setFillColor(FillColor fillColor);

	void setFillStyle(FillStyle fillStyle);
}
