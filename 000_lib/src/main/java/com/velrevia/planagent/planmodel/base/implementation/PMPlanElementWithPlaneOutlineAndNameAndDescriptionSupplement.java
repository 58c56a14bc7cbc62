/*
 * Marks plan elements drawn as an area as reachable through the plane-outline read-write
 * interface. Its constructors only pass their arguments up to the outline-and-name-supplement
 * base.
 */
package com.velrevia.planagent.planmodel.base.implementation;

import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * A plan element drawn as an area, with its name inside.
 */
public abstract class PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement extends PMPlanElementWithOutlineAndNameAndDescriptionSupplement implements
		IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW {

	public PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, PMPlan plan) {
		super(planModelMgr, plan);
	}

	/**
	 * Returns the same figure as getOutlineFigure, the first of role "outline", typed as PMFigure;
	 * null when the element has none.
	 */
	public PMFigure getOutlineFigureRO() {
		return getOutlineFigure();
	}
}
