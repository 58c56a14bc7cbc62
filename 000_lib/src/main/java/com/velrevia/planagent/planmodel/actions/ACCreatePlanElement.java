/*
 * Action that adds a complete plan element to the action context's plan and removes it on undo.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Adds a plan element, figures included, on top of the plan.
 */
public class ACCreatePlanElement extends Action {

	private final PMPlanElement planElement;

	public ACCreatePlanElement(ActionContext actionContext, PMPlanElement planElement) {
		super(actionContext);
		this.planElement = planElement;
	}

	public void execute() {
		// The plan is looked up from the action context at each call.
		getActionContext().getPlan().addPlanElement(this.planElement);
	}

	public void undo() {
		getActionContext().getPlan().removePlanElement(this.planElement);
	}

	public PMPlanElement getChangedPlanElement() {
		return this.planElement;
	}
}
