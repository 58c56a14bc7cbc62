/*
 * Each execute first removes every figure of role shadow from the element. Then, if a shadow is
 * wanted and the outline is a plane, it adds a new shadow plane through ACCreateFigurePlane. The
 * new plane uses the outline's points shifted by the offsets, the outline's point forces and line
 * appearance, and a fill appearance built from the outline's with the fill colour set to (192,
 * 192, 192). Because removal always comes first, repeated runs do not pile up shadows made here.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ACRemoveFigure;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithOptionalShadowRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigurePlane;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.List;

/**
 * Draws a shadow behind the outline of a plan element, or removes it: a copy of the outline moved
 * to the lower right, in the line appearance of the outline and filled grey.
 */
public class TAUpdateShadowFigures extends Transaction {

	public static final String XML_FIGURE_SHADOW_ROLE = "shadow";

	/**
	 * How far the shadow lies to the right of and below the outline, in millimetres.
	 */
	public static final double SHADOW_OFFSET_X = 5.2;
	/**
	 * Added to y, as SHADOW_OFFSET_X is added to x; e.g. an outline point (10, 20) gives the
	 * shadow point (15.2, 26.6).
	 */
	public static final double SHADOW_OFFSET_Y = 6.6;

	private final PMPlanElementWithOutlineAndNameAndDescriptionSupplement planElement;
	/**
	 * False makes execute only remove shadows.
	 */
	private final boolean withShadow;

	public TAUpdateShadowFigures(IPMPlanElementWithOptionalShadowRO planElement, boolean withShadow, ActionParameters actionParameters) {
		super(planElement == null ? null : planElement.getPlanRO(), actionParameters);
		this.planElement = (PMPlanElementWithOutlineAndNameAndDescriptionSupplement) planElement;
		this.withShadow = withShadow;
	}

	protected void execute(ActionContext actionContext) {
		List<?> shadows = this.planElement.getFiguresRO(XML_FIGURE_SHADOW_ROLE);
		for (Object shadow : shadows) {
			actionContext.execute(new ACRemoveFigure(actionContext, (PMFigure) shadow));
		}
		PMFigure outline = this.planElement.getOutlineFigure();
		// With withShadow false, or an outline that is missing or not a plane, only the removal
		// happens.
		if (this.withShadow && outline instanceof PMFigurePlane) {
			Points shadowPoints = new Points();
			for (Point point : outline.getPointListRW().getPoints()) {
				shadowPoints.add(new Point(point.x + SHADOW_OFFSET_X, point.y + SHADOW_OFFSET_Y));
			}
			FillAppearance fillAppearance = new FillAppearance(((PMFigurePlane) outline).getFillAppearanceRO());
			fillAppearance.setFillColor(new FillColor(192, 192, 192));
			actionContext.execute(new ACCreateFigurePlane(actionContext, XML_FIGURE_SHADOW_ROLE, this.planElement, shadowPoints, outline.getPointListRW().getForces(),
					outline.getLineAppearanceRO(), fillAppearance, true));
		}
	}
}
