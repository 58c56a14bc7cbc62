/*
 * Concrete EPC node type for functions. It inherits all node behaviour and adds only a query for
 * whether shadow figures are attached.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.planmodel.base.transactions.TAUpdateShadowFigures;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCFunctionRO;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * A function.
 */
public class PMPlanElementBPREEPCFunction extends PMPlanElementBPREEPCNode implements IPMPlanElementBPREEPCFunctionRO {

	public static final String XML_TYPE = "bpre.epc.function";

	public PMPlanElementBPREEPCFunction(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREEPCFunction(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	/**
	 * True when at least one figure is registered under the shadow role that TAUpdateShadowFigures
	 * defines; an element with no figures in that role gives false.
	 */
	public boolean hasShadow() {
		return !getFiguresRO(TAUpdateShadowFigures.XML_FIGURE_SHADOW_ROLE).isEmpty();
	}
}
