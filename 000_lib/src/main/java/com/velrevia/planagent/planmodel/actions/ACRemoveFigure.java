/*
 * Action that takes a figure out of its plan element and puts it back at its former index on undo,
 * keeping the stacking order.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Removes a figure from its plan element.
 */
public class ACRemoveFigure extends Action {

	private final PMFigure figure;
	private final PMPlanElement planElement;
	private int index;

	public ACRemoveFigure(ActionContext actionContext, IPMFigureRW figure) {
		super(actionContext);
		this.figure = (PMFigure) figure;
		// Taken once at construction and used by execute, undo and getChangedPlanElement.
		this.planElement = this.figure.getPlanElement();
	}

	public void execute() {
		// Read before removal so undo can reinsert there; for example, the middle of three figures
		// returns to index 1.
		this.index = this.planElement.getFigureIndex(this.figure);
		this.planElement.removeFigure(this.figure);
	}

	public void undo() {
		this.planElement.addFigure(this.index, this.figure);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.planElement;
	}
}
