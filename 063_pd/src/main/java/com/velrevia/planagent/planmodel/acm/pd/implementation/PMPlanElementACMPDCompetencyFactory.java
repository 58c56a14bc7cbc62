/*
 * Creates competency elements for the plan model, either wrapping an existing EOPlanElement or
 * fresh. Both constructors it calls are marked @Deprecated.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.IPlanElementFactory;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

public class PMPlanElementACMPDCompetencyFactory implements IPlanElementFactory {

	/**
	 * Wraps the persistent element; this constructor does not set the type.
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) throws EXPlanModelObjectFactoryException {
		return new PMPlanElementACMPDCompetency(planModelMgr, eo);
	}

	/**
	 * The fresh element gets its type set to "acm.pd.competency" by its constructor.
	 */
	public PMPlanElement create(PlanModelMgr planModelMgr) {
		return new PMPlanElementACMPDCompetency(planModelMgr);
	}

}
