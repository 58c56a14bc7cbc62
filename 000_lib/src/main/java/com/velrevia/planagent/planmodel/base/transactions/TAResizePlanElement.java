/*
 * Replaces the points of each figure of the element with one ACSetPoints per figure. Each point is
 * mapped linearly from the old bounds to the new ones. Its kind of corner and its force are kept.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.actions.ACSetPoints;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PMPointList;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import java.util.ArrayList;

/**
 * Scales a plan element from its old bounds into new ones: the points of its figures; their
 * supplements follow as the plan element's resize routers say, and lines anchored at it are routed
 * anew.
 */
public class TAResizePlanElement extends Transaction {

	private final PMPlanElement planElement;
	private final Rectangle oldBounds;
	private final Rectangle newBounds;

	public TAResizePlanElement(PMPlanElement planElement, ActionParameters actionParameters, Rectangle oldBounds, Rectangle newBounds) {
		super(planElement.getPlan(), actionParameters);
		this.planElement = planElement;
		this.oldBounds = oldBounds;
		this.newBounds = newBounds;
	}

	public boolean isValid() {
		// Both rectangles need positive width and height because scale divides by the old width
		// and height. Equal bounds are rejected since nothing would change.
		return super.isValid() && this.oldBounds.w() > 0 && this.oldBounds.h() > 0 && this.newBounds.w() > 0 && this.newBounds.h() > 0
				&& !this.oldBounds.equals(this.newBounds);
	}

	protected void execute(ActionContext actionContext) {
		for (PMFigure figure : new ArrayList<PMFigure>(this.planElement.getFigures())) {
			PMPointList pointList = figure.getPointListRW();
			Points points = new Points();
			int[] forces = new int[pointList.getPointCount()];
			for (int i = 0; i < pointList.getPointCount(); i++) {
				Point position = scale(pointList.getPointRW(i).getPosition());
				double radius = pointList.getPointRW(i).getCornerRadius();
				// An infinite corner radius is kept as a Corner without a radius, and a positive
				// radius as a Corner with the same, unscaled radius. Any other radius gives a
				// plain point.
				if (pointList.getPointRW(i).getCornerRadiusInfinity()) {
					points.add(new Corner(position));
				} else if (radius > 0) {
					points.add(new Corner(position, radius));
				} else {
					points.add(position);
				}
				// Forces are kept by index, so forces[i] stays with the i-th point.
				forces[i] = pointList.getPointRW(i).getForce();
			}
			actionContext.execute(new ACSetPoints(actionContext, figure, points, forces));
		}
	}

	private Point scale(Point point) {
		// Maps the offset from the old origin, scaled by new size over old size. E.g. old x 10 and
		// width 20, new x 0 and width 40: x 15 becomes 0 + (15 - 10) * 40 / 20 = 10.
		double x = this.newBounds.x() + (point.x - this.oldBounds.x()) * this.newBounds.w() / this.oldBounds.w();
		double y = this.newBounds.y() + (point.y - this.oldBounds.y()) * this.newBounds.h() / this.oldBounds.h();
		return new Point(x, y);
	}
}
