package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.planmodel.implementation.EmptyPlanFileFactory;

/**
 * Writes the plan files of new, empty plans of type {@value PMPlanBPREEPC#PLAN_TYPE_ID}.
 */
public class EmptyBPREEPCPlanFileFactory extends EmptyPlanFileFactory {

	protected String getPlanTypeID() {
		return PMPlanBPREEPC.PLAN_TYPE_ID;
	}
}
