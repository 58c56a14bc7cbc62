/*
 * Action that detaches a supplement from the figure it sits on and attaches it again on undo.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Removes a graphical supplement from its figure.
 */
public class ACRemoveGraphicalSupplement extends Action {

	private final PMGraphicalSupplement supplement;
	private final PMFigure figure;

	public ACRemoveGraphicalSupplement(ActionContext actionContext, IPMGraphicalSupplementRW supplement) {
		super(actionContext);
		this.supplement = (PMGraphicalSupplement) supplement;
		// The figure is captured at construction, so execute and undo act on the same figure.
		this.figure = this.supplement.getFigureRW();
	}

	public void execute() {
		this.figure.removeGraphicalSupplement(this.supplement);
	}

	public void undo() {
		this.figure.addGraphicalSupplement(this.supplement);
	}

	public PMPlanElement getChangedPlanElement() {
		// The plan element reported is the figure's owner.
		return this.figure.getPlanElement();
	}
}
