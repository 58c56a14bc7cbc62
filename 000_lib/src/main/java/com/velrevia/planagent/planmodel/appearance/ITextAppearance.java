/*
 * Adds setters for all five read-only text settings; line height and insets are given in
 * millimetres.
 */
package com.velrevia.planagent.planmodel.appearance;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.text.TextStyle;

public interface ITextAppearance extends ITextAppearanceRO {

	void setAlignment(Alignment alignment);

	void setTextColor(Color textColor);

	void setTextLineHeight(double textLineHeight);

	void setTextStyle(TextStyle textStyle);

	void setInsets(Insets insets);
}
