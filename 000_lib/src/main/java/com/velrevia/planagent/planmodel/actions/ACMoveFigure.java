/*
 * Action that shifts a whole figure by a vector and shifts it back on undo, optionally asking
 * PlanReactions for follow-up actions.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Moves a figure with its supplements by a vector.
 */
public class ACMoveFigure extends Action {

	private final PMFigure figure;
	private final GeoVector vector;
	private final boolean withReactions;

	public ACMoveFigure(ActionContext actionContext, IPMFigureRW figure, GeoVector vector, boolean withReactions) {
		super(actionContext);
		this.figure = (PMFigure) figure;
		this.vector = vector;
		this.withReactions = withReactions;
	}

	public void execute() {
		this.figure.translate(this.vector);
	}

	public void undo() {
		// Undo moves by the negated vector, so a move by (3, -2) is undone by (-3, 2).
		this.figure.translate(new GeoVector(-this.vector.x, -this.vector.y));
	}

	public PMPlanElement getChangedPlanElement() {
		return this.figure.getPlanElement();
	}

	public ActionIterator createReactions() {
		// Returns null when withReactions is false, so this move has no follow-ups.
		return this.withReactions ? PlanReactions.createReactionsFigureMoved(this.figure, this.vector, getActionContext()) : null;
	}
}
