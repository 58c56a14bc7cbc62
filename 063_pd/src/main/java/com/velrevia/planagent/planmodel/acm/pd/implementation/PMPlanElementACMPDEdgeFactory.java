/*
 * Creates edge plan elements for the plan model. It can rebuild an element from a persisted
 * EOPlanElement or make a fresh one typed "acm.pd.edge".
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.IPlanElementFactory;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

public class PMPlanElementACMPDEdgeFactory implements IPlanElementFactory {

	/**
	 * The element is rebuilt from the persisted object; this constructor does not call setType.
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) throws EXPlanModelObjectFactoryException {
		return new PMPlanElementACMPDEdge(planModelMgr, eo);
	}
	/**
	 * @see com.velrevia.planagent.planmodel.implementation.IPlanElementFactory#create(PlanModelMgr)
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr) {
		// A fresh edge gets XML_TYPE from its constructor, but not the default name, which only
		// the PMPlan constructor applies.
		return new PMPlanElementACMPDEdge(planModelMgr);
	}
}
