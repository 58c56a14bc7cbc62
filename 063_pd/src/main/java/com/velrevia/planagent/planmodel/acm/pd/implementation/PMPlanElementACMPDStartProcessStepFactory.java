/*
 * Creates start process step plan elements for the plan model. It can rebuild an element from a
 * persisted EOPlanElement or make a fresh one whose constructor sets the type
 * "acm.pd.startprocessstep".
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.IPlanElementFactory;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

public class PMPlanElementACMPDStartProcessStepFactory implements IPlanElementFactory {

	public PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) throws EXPlanModelObjectFactoryException {
		// State comes from the persisted object; this path does not call setType, unlike the
		// one-argument create.
		return new PMPlanElementACMPDStartProcessStep(planModelMgr, eo);
	}
	/**
	 * @see com.velrevia.planagent.planmodel.implementation.IPlanElementFactory#create(PlanModelMgr)
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr) {
		// The one-argument constructor assigns XML_TYPE, so the element is immediately typed as a
		// start process step.
		return new PMPlanElementACMPDStartProcessStep(planModelMgr);
	}
}
