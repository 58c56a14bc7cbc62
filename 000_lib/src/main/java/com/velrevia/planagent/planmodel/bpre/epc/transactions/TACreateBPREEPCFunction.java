/*
 * Transaction that creates a function node from an outline supplied by the caller. All the work
 * happens in TACreateBPREEPCNode. getCreatedFunction returns the result through the function's
 * read-only interface once the transaction has run.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCFunctionRO;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCFunction;

/**
 * Adds a function with the outline of the given points.
 */
public class TACreateBPREEPCFunction extends TACreateBPREEPCNode {

	/**
	 * Unlike events and operators, the outline is passed on without reshaping.
	 */
	public TACreateBPREEPCFunction(IPMPlanRO plan, ActionParameters actionParameters, Points outline, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		super(plan, actionParameters, PMPlanElementBPREEPCFunction.XML_TYPE, outline, lineAppearance, fillAppearance);
	}

	public IPMPlanElementBPREEPCFunctionRO getCreatedFunction() {
		return (IPMPlanElementBPREEPCFunctionRO) getCreatedPlanElement();
	}
}
