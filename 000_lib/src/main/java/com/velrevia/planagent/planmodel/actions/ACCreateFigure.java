/*
 * Action that inserts a prepared figure into a plan element and removes it again on undo. Where it
 * goes in the figure list decides whether it sits behind or above the others.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Adds a figure to a plan element, behind its other figures or on top of them.
 */
public class ACCreateFigure extends Action {

	private final PMPlanElement planElement;
	private final PMFigure figure;
	private final boolean inBackground;

	public ACCreateFigure(ActionContext actionContext, IPMPlanElementRW planElement, PMFigure figure, boolean inBackground) {
		super(actionContext);
		this.planElement = (PMPlanElement) planElement;
		this.figure = figure;
		this.inBackground = inBackground;
	}

	public PMFigure getCreatedFigure() {
		return this.figure;
	}

	public void execute() {
		if (this.inBackground) {
			// Index 0 puts it first, behind all existing figures; otherwise it is appended on top.
			this.planElement.addFigure(0, this.figure);
		} else {
			this.planElement.addFigure(this.figure);
		}
	}

	public void undo() {
		this.planElement.removeFigure(this.figure);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.planElement;
	}

	/**
	 * Follow-up actions come from PlanReactions for a created figure, and subclasses may replace
	 * them.
	 */
	public ActionIterator createReactions() {
		return PlanReactions.createReactionsFigureCreated(this.figure, getActionContext());
	}
}
