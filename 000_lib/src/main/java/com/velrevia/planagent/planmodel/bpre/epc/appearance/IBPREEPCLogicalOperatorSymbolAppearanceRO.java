package com.velrevia.planagent.planmodel.bpre.epc.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;

/**
 * How the symbol of a logical operator is drawn.
 */
public interface IBPREEPCLogicalOperatorSymbolAppearanceRO {

	Color getColor();

	ITextAppearanceRO getTextAppearance();
}
