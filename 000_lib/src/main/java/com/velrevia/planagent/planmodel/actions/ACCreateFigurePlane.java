package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.implementation.PMFigurePlane;

import java.util.List;

/**
 * Adds a plane figure of the given points to a plan element.
 */
public class ACCreateFigurePlane extends ACCreateFigure {

	/**
	 * @param forces the force of the line starting at each point
	 * @param inBackground whether the figure goes behind the other figures of the plan element
	 */
	public ACCreateFigurePlane(ActionContext actionContext, String role, IPMPlanElementRW planElement, List<? extends Point> points, int[] forces,
			ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance, boolean inBackground) {
		super(actionContext, planElement, createPlane(role, points, forces, lineAppearance, fillAppearance), inBackground);
	}

	private static PMFigurePlane createPlane(String role, List<? extends Point> points, int[] forces, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		PMFigurePlane plane = new PMFigurePlane(role, lineAppearance, fillAppearance);
		plane.getPointListRW().setPoints(points, forces);
		return plane;
	}

	public PMFigurePlane getCreatedFigurePlane() {
		return (PMFigurePlane) getCreatedFigure();
	}
}
