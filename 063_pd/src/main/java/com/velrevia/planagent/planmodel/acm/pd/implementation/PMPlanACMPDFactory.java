/*
 * Builds PMPlanACMPD plans, either around an existing EOPlan or from scratch. Only the
 * from-scratch path gets its type set to acm.pd in the constructor.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.IPlanFactory;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlan;

public class PMPlanACMPDFactory implements IPlanFactory {
	/**
	 * Wraps the given persistent plan; the constructor used here does not set the type.
	 */
	public PMPlan create(PlanModelMgr planModelMgr, EOPlan eo) throws EXPlanModelObjectFactoryException {
		return new PMPlanACMPD(planModelMgr, eo);
	}

	/**
	 * A fresh plan whose type the constructor sets to acm.pd.
	 */
	public PMPlan create(PlanModelMgr planModelMgr) {
		return new PMPlanACMPD(planModelMgr);
	}
}
