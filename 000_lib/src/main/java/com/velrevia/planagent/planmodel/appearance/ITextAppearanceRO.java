package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * How a text is drawn in its area; line height and insets in millimetres.
 */
public interface ITextAppearanceRO {

	Alignment getAlignment();

	Color getTextColor();

	double getTextLineHeight();

	TextStyle getTextStyle();

	Insets getInsets();
}
