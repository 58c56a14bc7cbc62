package com.velrevia.planagent.planmodel.cm.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;

/**
 * A text drawn in its area beside a figure.
 */
public interface IPMGraphicalSupplementTextRO extends IPMGraphicalSupplementRO {

	String getText();

	ITextAppearanceRO getTextAppearanceRO();
}
