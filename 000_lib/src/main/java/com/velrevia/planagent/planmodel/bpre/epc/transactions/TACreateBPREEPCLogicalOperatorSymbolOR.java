/*
 * Symbol transaction for OR operators. The constructor passes every argument through and adds a
 * fixed symbol string, so area and appearance come from the caller and only the text is chosen
 * here.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;
import com.velrevia.planagent.planmodel.bpre.epc.appearance.IBPREEPCLogicalOperatorSymbolAppearanceRO;

/**
 * Shows the symbol of a logical OR operator.
 */
public class TACreateBPREEPCLogicalOperatorSymbolOR extends TACreateBPREEPCLogicalOperatorSymbol {

	public TACreateBPREEPCLogicalOperatorSymbolOR(IPMPlanElementBPREEPCLogicalOperatorRO logicalOperator, ActionParameters actionParameters, Points points,
			IBPREEPCLogicalOperatorSymbolAppearanceRO symbolAppearance) {
		// The symbol is a single escaped Unicode character, so it depends on the font of the text
		// appearance having that glyph.
		super(logicalOperator, actionParameters, points, symbolAppearance, "\u2228");
	}
}
