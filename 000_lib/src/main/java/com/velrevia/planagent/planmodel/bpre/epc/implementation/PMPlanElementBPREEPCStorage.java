/*
 * Concrete EPC node type for storages. It adds nothing beyond its type identifier to the behaviour
 * inherited from PMPlanElementBPREEPCNode.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCStorageRO;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * An information object or storage.
 */
public class PMPlanElementBPREEPCStorage extends PMPlanElementBPREEPCNode implements IPMPlanElementBPREEPCStorageRO {

	public static final String XML_TYPE = "bpre.epc.storage";

	public PMPlanElementBPREEPCStorage(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREEPCStorage(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}
}
