/*
 * Adds typed access to the outline of plan elements whose outline is a line shape, on top of the
 * outline-and-name-supplement base. The getters take the first figure of role "outline" through
 * the inherited lookup and narrow it to PMFigureLineShape.
 */
package com.velrevia.planagent.planmodel.base.implementation;

import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithLineShapeOutlineRW;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * A plan element drawn as an edge, with its name beside it.
 */
public abstract class PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement extends PMPlanElementWithOutlineAndNameAndDescriptionSupplement implements
		IPMPlanElementWithLineShapeOutlineRW {

	public PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement(PlanModelMgr planModelMgr, PMPlan plan) {
		super(planModelMgr, plan);
	}

	/**
	 * Null if the outline is missing or no line shape.
	 */
	public PMFigureLineShape getOutlineFigureLineShape() {
		// getOutlineFigure runs twice here, each time a fresh lookup by role. A missing outline
		// gives null, and instanceof is false for null, so that case also falls to the null branch
		// without a cast.
		return getOutlineFigure() instanceof PMFigureLineShape ? (PMFigureLineShape) getOutlineFigure() : null;
	}

	public PMFigureLineShape getOutlineFigureLineShapeRO() {
		return getOutlineFigureLineShape();
	}
}
