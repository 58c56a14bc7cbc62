package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.persistent.EOPlan;

/**
 * Creates the plans of one plan type.
 */
public interface IPlanFactory {

	/**
	 * Restores a stored plan.
	 */
	PMPlan create(PlanModelMgr planModelMgr, EOPlan eo) throws EXPlanModelObjectFactoryException;

	/**
	 * Creates a new, empty plan.
	 */
	PMPlan create(PlanModelMgr planModelMgr);
}
