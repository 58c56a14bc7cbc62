package com.velrevia.planagent.planmodel.bpre.oc.implementation;

import com.velrevia.planagent.planmodel.implementation.EmptyPlanFileFactory;

/**
 * Writes the plan files of new, empty plans of type {@value PMPlanBPREOC#PLAN_TYPE_ID}.
 */
public class EmptyBPREOCPlanFileFactory extends EmptyPlanFileFactory {

	protected String getPlanTypeID() {
		return PMPlanBPREOC.PLAN_TYPE_ID;
	}
}
