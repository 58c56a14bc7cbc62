/*
 * Transaction that creates a storage node from an outline supplied by the caller. All the work
 * happens in TACreateBPREEPCNode. getCreatedStorage returns the result through the storage's
 * read-only interface once the transaction has run.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCStorageRO;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCStorage;

/**
 * Adds a storage with the outline of the given points.
 */
public class TACreateBPREEPCStorage extends TACreateBPREEPCNode {

	/**
	 * The outline is passed on without reshaping, as for functions.
	 */
	public TACreateBPREEPCStorage(IPMPlanRO plan, ActionParameters actionParameters, Points outline, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		super(plan, actionParameters, PMPlanElementBPREEPCStorage.XML_TYPE, outline, lineAppearance, fillAppearance);
	}

	public IPMPlanElementBPREEPCStorageRO getCreatedStorage() {
		return (IPMPlanElementBPREEPCStorageRO) getCreatedPlanElement();
	}
}
