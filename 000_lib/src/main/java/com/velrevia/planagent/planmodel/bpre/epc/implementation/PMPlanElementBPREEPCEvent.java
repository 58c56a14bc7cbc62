/*
 * Concrete EPC node type for events. Geometry, topology, edit figures and validation all come from
 * PMPlanElementBPREEPCNode, and both constructors only pass the plan model manager and optional
 * persistent object up.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCEventRO;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * An event.
 */
public class PMPlanElementBPREEPCEvent extends PMPlanElementBPREEPCNode implements IPMPlanElementBPREEPCEventRO {

	public static final String XML_TYPE = "bpre.epc.event";

	public PMPlanElementBPREEPCEvent(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREEPCEvent(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}
}
