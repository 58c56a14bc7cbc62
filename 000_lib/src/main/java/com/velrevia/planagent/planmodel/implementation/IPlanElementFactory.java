package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * Creates the plan elements of one plan element type.
 */
public interface IPlanElementFactory {

	/**
	 * Restores a stored plan element.
	 */
	PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) throws EXPlanModelObjectFactoryException;

	/**
	 * Creates a new plan element without figures.
	 */
	PMPlanElement create(PlanModelMgr planModelMgr);
}
