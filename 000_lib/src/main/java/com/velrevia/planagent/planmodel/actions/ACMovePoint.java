/*
 * Action that moves a single figure point by a vector and remembers the old position for undo.
 * When asked, it reports the old position together with the point so the plan can react to the
 * changed geometry.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PMPoint;
import com.velrevia.planagent.planmodel.reactions.PositionAndPoint;

import java.util.Collections;

/**
 * Moves one point of a figure by a vector.
 */
public class ACMovePoint extends Action {

	private final PMPoint point;
	private final GeoVector vector;
	private final boolean withReactions;
	/**
	 * Set by execute, so undo needs execute to have run first.
	 */
	private Point oldPosition;

	/**
	 * @param withReactions whether the plan reacts to the changed figure
	 */
	public ACMovePoint(ActionContext actionContext, IPMPointRW point, GeoVector vector, boolean withReactions) {
		super(actionContext);
		this.point = (PMPoint) point;
		this.vector = vector;
		this.withReactions = withReactions;
	}

	public void execute() {
		this.oldPosition = this.point.getPosition();
		// For example, a point at (10, 5) moved by (2, -1) ends at (12, 4).
		this.point.setPosition(new Point(this.oldPosition.x + this.vector.x, this.oldPosition.y + this.vector.y));
	}

	public void undo() {
		// Restores the stored position instead of subtracting the vector.
		this.point.setPosition(this.oldPosition);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.point.getFigureRW().getPlanElement();
	}

	public ActionIterator createReactions() {
		if (!this.withReactions) {
			return null;
		}
		PMFigure figure = this.point.getFigureRW();
		// The single PositionAndPoint pairs the position before the move with the moved point.
		return PlanReactions.createReactionsGeometryChanged(figure, Collections.singletonList(new PositionAndPoint(this.oldPosition, this.point)), getActionContext());
	}
}
