/*
 * Builds a line shape from the given points, forces and appearances, then adds it on top of the
 * plan element through the inherited create action. Instead of the generic figure-created
 * reactions, its follow-ups are the anchorings of its ends.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;

import java.util.List;

/**
 * Adds a line shape of the given points to a plan element; its ends are anchored where they touch
 * figures the plan lets them anchor at.
 */
public class ACCreateFigureLineShape extends ACCreateFigure {

	public ACCreateFigureLineShape(ActionContext actionContext, String role, IPMPlanElementRW planElement, List<? extends Point> points, int[] forces,
			ILineAppearanceRO lineAppearance, ILineMarkerAppearanceRO lineStartMarkerAppearance, ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		// Passing false means a line shape is always added on top, never in the background.
		super(actionContext, planElement, createLineShape(role, points, forces, lineAppearance, lineStartMarkerAppearance, lineEndMarkerAppearance), false);
	}

	/**
	 * Static because it runs as an argument of the super call, before the instance exists.
	 */
	private static PMFigureLineShape createLineShape(String role, List<? extends Point> points, int[] forces, ILineAppearanceRO lineAppearance,
			ILineMarkerAppearanceRO lineStartMarkerAppearance, ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		PMFigureLineShape lineShape = new PMFigureLineShape(role, lineAppearance, lineStartMarkerAppearance, lineEndMarkerAppearance);
		// The point list gets its points and forces before the figure is handed to the action, so
		// the shape is complete when execute adds it.
		lineShape.getPointListRW().setPoints(points, forces);
		return lineShape;
	}

	public PMFigureLineShape getCreatedFigureLineShape() {
		return (PMFigureLineShape) getCreatedFigure();
	}

	/**
	 * Overrides the parent's reactions so that only anchorings of the shape's ends are created.
	 */
	public ActionIterator createReactions() {
		return PlanReactions.createAnchorings(getCreatedFigureLineShape(), getActionContext());
	}
}
