/*
 * Action that removes a plan element from the context's plan and reinserts it on undo.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Removes a plan element from the plan.
 */
public class ACRemovePlanElement extends Action {

	private final PMPlanElement planElement;
	private int index;

	public ACRemovePlanElement(ActionContext actionContext, IPMPlanElementRW planElement) {
		super(actionContext);
		this.planElement = (PMPlanElement) planElement;
	}

	public void execute() {
		// removePlanElement returns the former index, which is kept so undo restores the element's
		// place in the plan order.
		this.index = getActionContext().getPlan().removePlanElement(this.planElement);
	}

	public void undo() {
		getActionContext().getPlan().addPlanElement(this.index, this.planElement);
	}
}
