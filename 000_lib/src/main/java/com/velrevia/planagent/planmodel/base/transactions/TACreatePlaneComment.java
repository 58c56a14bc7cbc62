/*
 * Creates a plane comment in two steps inside one execute. createPlanElement from the base adds an
 * element of the plane comment type without figures. ACCreateFigurePlane then gives it an outline
 * figure from the stored points and appearances. The second step needs the element recorded by the
 * first, so the order cannot be swapped.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMPlanElementPlaneCommentRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;

/**
 * Adds a plane comment with the outline of the given points; its text is added separately.
 */
public class TACreatePlaneComment extends TACreatePlanElement {

	private final Points points;
	private final ILineAppearanceRO lineAppearance;
	private final IFillAppearanceRO fillAppearance;

	public TACreatePlaneComment(IPMPlanRO plan, ActionParameters actionParameters, Points points, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		// This type ID decides both which element the model manager creates and whether the plan's
		// support check in isValid passes.
		super(plan, actionParameters, PMPlanElementPlaneComment.XML_TYPE);
		this.points = points;
		this.lineAppearance = lineAppearance;
		this.fillAppearance = fillAppearance;
	}

	protected void execute(ActionContext actionContext) {
		createPlanElement(actionContext);
		actionContext.execute(new ACCreateFigurePlane(actionContext, PMPlanElementPlaneComment.XML_FIGURE_OUTLINE_ROLE, getCreatedPlanElement(), this.points, null,
				this.lineAppearance, this.fillAppearance, false));
	}

	/**
	 * Casts whatever the base recorded, so this is null before execute has run.
	 */
	public IPMPlanElementPlaneCommentRO getCreatedPlaneComment() {
		return (IPMPlanElementPlaneCommentRO) getCreatedPlanElement();
	}
}
