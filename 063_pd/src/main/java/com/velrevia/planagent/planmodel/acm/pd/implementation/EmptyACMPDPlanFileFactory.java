package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EmptyPlanFileFactory;

/**
 * Supplies this plan type's ID so the base factory can build an empty plan of the ACM PD type.
 */
public class EmptyACMPDPlanFileFactory extends EmptyPlanFileFactory {
	protected String getPlanTypeID() {
		return PMPlanACMPD.PLAN_TYPE_ID;
	}
}
