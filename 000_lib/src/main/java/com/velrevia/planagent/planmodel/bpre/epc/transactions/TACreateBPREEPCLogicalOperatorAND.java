/*
 * Creation transaction for AND operators. It only supplies the AND type identifier to the shared
 * operator base, which turns the given points into a circle outline. The matching symbol
 * transaction is TACreateBPREEPCLogicalOperatorSymbolAND.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCLogicalOperator;

/**
 * Adds a logical AND operator; its symbol is added separately.
 */
public class TACreateBPREEPCLogicalOperatorAND extends TACreateBPREEPCLogicalOperator {

	public TACreateBPREEPCLogicalOperatorAND(IPMPlanRO plan, ActionParameters actionParameters, Points points, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		super(plan, actionParameters, PMPlanElementBPREEPCLogicalOperator.XML_TYPE_AND, points, lineAppearance, fillAppearance);
	}
}
