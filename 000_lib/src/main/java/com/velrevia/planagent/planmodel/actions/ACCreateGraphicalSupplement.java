/*
 * Action that attaches a prepared supplement to a figure and detaches it on undo. The changed plan
 * element it reports is the one owning the figure.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Places a graphical supplement at a figure.
 */
public class ACCreateGraphicalSupplement extends Action {

	private final PMFigure figure;
	private final PMGraphicalSupplement supplement;

	public ACCreateGraphicalSupplement(ActionContext actionContext, IPMFigureRW figure, PMGraphicalSupplement supplement) {
		super(actionContext);
		// Cast to the implementation class needed for adding supplements, so any other IPMFigureRW
		// implementation fails with ClassCastException.
		this.figure = (PMFigure) figure;
		this.supplement = supplement;
	}

	public PMGraphicalSupplement getCreatedGraphicalSupplement() {
		return this.supplement;
	}

	public void execute() {
		this.figure.addGraphicalSupplement(this.supplement);
	}

	public void undo() {
		this.figure.removeGraphicalSupplement(this.supplement);
	}

	/**
	 * Resolved at call time through the figure.
	 */
	public PMPlanElement getChangedPlanElement() {
		return this.figure.getPlanElement();
	}
}
