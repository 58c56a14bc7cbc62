/*
 * Replaces a figure's points as an undoable step and derives follow-up actions from the change.
 * execute saves the old points, forces and bounds before setting the new ones, and undo puts the
 * saved points and forces back. createReactions compares those saved values with the current ones,
 * so it must run after execute, as ActionContext.execute runs it.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.reactions.PositionAndPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a figure new points, as when it is resized; its supplements are placed anew.
 */
public class ACSetPoints extends Action {

	private final PMFigure figure;
	private final List<? extends Point> points;
	private final int[] forces;
	private Points oldPoints;
	private int[] oldForces;
	private Rectangle oldBounds;

	public ACSetPoints(ActionContext actionContext, IPMFigureRW figure, List<? extends Point> points, int[] forces) {
		super(actionContext);
		this.figure = (PMFigure) figure;
		// Copying the list keeps later changes to the caller's list out of this action.
		this.points = new ArrayList<Point>(points);
		this.forces = forces;
	}

	public void execute() {
		this.oldPoints = this.figure.getPointListRW().getPoints();
		this.oldForces = this.figure.getPointListRW().getForces();
		this.oldBounds = this.figure.getBounds();
		// A null forces array keeps the figure's current forces with the new points.
		this.figure.getPointListRW().setPoints(this.points, this.forces == null ? this.oldForces : this.forces);
	}

	public void undo() {
		this.figure.getPointListRW().setPoints(this.oldPoints, this.oldForces);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.figure.getPlanElement();
	}

	public ActionIterator createReactions() {
		PredeterminedActionIterator reactions = new PredeterminedActionIterator(4);
		Rectangle newBounds = this.figure.getBounds();
		// Supplements are resized only when both bounds are known; if either is null, that step is
		// skipped.
		if (this.oldBounds != null && newBounds != null) {
			for (PMGraphicalSupplement supplement : this.figure.getGraphicalSupplementsRW()) {
				Action resize = this.figure.getPlanElement().getResizeSupplementRouter(supplement).createResizeAction(supplement, this.oldBounds, newBounds, getActionContext());
				if (resize != null) {
					reactions.addAction(resize);
				}
			}
		}
		List<PositionAndPoint> oldGeometry = new ArrayList<PositionAndPoint>();
		// Old and new points are paired by index up to the shorter list: 5 old and 3 new points
		// give 3 pairs.
		for (int i = 0; i < this.oldPoints.size() && i < this.figure.getPointListRW().getPointCount(); i++) {
			oldGeometry.add(new PositionAndPoint(this.oldPoints.get(i), this.figure.getPointListRW().getPointRW(i)));
		}
		ActionIterator geometryReactions = PlanReactions.createReactionsGeometryChanged(this.figure, oldGeometry, getActionContext());
		// Geometry reactions come after the supplement resizes in the returned sequence, so they
		// are done after them.
		while (geometryReactions != null && geometryReactions.hasNext()) {
			reactions.addAction(geometryReactions.next());
		}
		return reactions;
	}
}
