/*
 * Package-private base for the three operator creation transactions. It replaces the given points
 * with a 24-point polygon approximating the largest circle centred in their bounding box. That
 * outline then goes to TACreateBPREEPCNode. Subclasses fix only the type identifier.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;

/**
 * Adds a logical operator: a circle in the bounds of the given points.
 */
abstract class TACreateBPREEPCLogicalOperator extends TACreateBPREEPCNode {

	/**
	 * Vertex count of the circle polygon; consecutive vertices are 360/24 = 15 degrees apart.
	 */
	private static final int CIRCLE_POINTS = 24;

	TACreateBPREEPCLogicalOperator(IPMPlanRO plan, ActionParameters actionParameters, String planElementTypeID, Points points, ILineAppearanceRO lineAppearance,
			IFillAppearanceRO fillAppearance) {
		// Only the bounding box of the points is used, so their order and count do not matter.
		super(plan, actionParameters, planElementTypeID, createCircle(points.getBounds()), lineAppearance, fillAppearance);
	}

	private static Points createCircle(Rectangle bounds) {
		// The shorter side sets the radius so the circle fits the bounds: w=60, h=40 gives radius
		// 20 centred at (x+30, y+20), leaving 10 free on each side horizontally.
		double radius = Math.min(bounds.w(), bounds.h()) / 2;
		double centerX = bounds.x() + bounds.w() / 2;
		double centerY = bounds.y() + bounds.h() / 2;
		Points points = new Points();
		for (int i = 0; i < CIRCLE_POINTS; i++) {
			// Angle of vertex i as a fraction i/24 of a full turn; i=0 puts the first vertex at
			// (centerX + radius, centerY).
			double angle = 2 * Math.PI * i / CIRCLE_POINTS;
			points.add(new Point(centerX + radius * Math.cos(angle), centerY + radius * Math.sin(angle)));
		}
		return points;
	}

	public IPMPlanElementBPREEPCLogicalOperatorRO getCreatedLogicalOperator() {
		return (IPMPlanElementBPREEPCLogicalOperatorRO) getCreatedPlanElement();
	}
}
