/*
 * Creates process step plan elements for the plan model. It can rebuild an element from a
 * persisted EOPlanElement or make a fresh one whose constructor sets the type
 * "acm.pd.processstep".
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.IPlanElementFactory;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

public class PMPlanElementACMPDProcessStepFactory implements IPlanElementFactory {

	public PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) throws EXPlanModelObjectFactoryException {
		// The persisted object supplies the element's state; this constructor path does not call
		// setType.
		return new PMPlanElementACMPDProcessStep(planModelMgr, eo);
	}
	/**
	 * @see com.velrevia.planagent.planmodel.implementation.IPlanElementFactory#create(PlanModelMgr)
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr) {
		// The one-argument constructor sets XML_TYPE, so the new element is typed as a process
		// step right away.
		return new PMPlanElementACMPDProcessStep(planModelMgr);
	}
}
