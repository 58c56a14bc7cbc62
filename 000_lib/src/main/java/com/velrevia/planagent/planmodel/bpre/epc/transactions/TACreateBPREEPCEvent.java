/*
 * Transaction that turns the caller's rectangle into a six-point outline and passes it to
 * TACreateBPREEPCNode, which creates the event element and its plane figure. The outline is
 * computed once, in the constructor.
 */
package com.velrevia.planagent.planmodel.bpre.epc.transactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCEventRO;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCEvent;

/**
 * Adds an event: a hexagon filling the rectangle, pointed to the left and right.
 */
public class TACreateBPREEPCEvent extends TACreateBPREEPCNode {

	/**
	 * The outline is computed before the base constructor stores it, so a later change to the
	 * rectangle has no effect.
	 */
	public TACreateBPREEPCEvent(IPMPlanRO plan, ActionParameters actionParameters, Rectangle rectangle, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		super(plan, actionParameters, PMPlanElementBPREEPCEvent.XML_TYPE, createHexagon(rectangle), lineAppearance, fillAppearance);
	}

	private static Points createHexagon(Rectangle rectangle) {
		// Tip depth is a quarter of the width, capped at half the height. Example: x=0, y=0,
		// w=100, h=40 gives tip=min(20, 25)=20 and the points (20,0), (80,0), (100,20), (80,40),
		// (20,40), (0,20). With w=40, h=40 the tip is min(20, 10)=10.
		double tip = Math.min(rectangle.h() / 2, rectangle.w() / 4);
		// Vertical centre of the rectangle, where both side tips lie.
		double middle = rectangle.y() + rectangle.h() / 2;
		Points points = new Points();
		// Order: top edge from left to right, right tip, bottom edge from right to left, left tip,
		// so consecutive points form the hexagon's edges.
		points.add(new Point(rectangle.x() + tip, rectangle.y()));
		points.add(new Point(rectangle.x() + rectangle.w() - tip, rectangle.y()));
		points.add(new Point(rectangle.x() + rectangle.w(), middle));
		points.add(new Point(rectangle.x() + rectangle.w() - tip, rectangle.y() + rectangle.h()));
		points.add(new Point(rectangle.x() + tip, rectangle.y() + rectangle.h()));
		points.add(new Point(rectangle.x(), middle));
		return points;
	}

	public IPMPlanElementBPREEPCEventRO getCreatedEvent() {
		return (IPMPlanElementBPREEPCEventRO) getCreatedPlanElement();
	}
}
