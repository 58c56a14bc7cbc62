/*
 * Renames a plan element by handing the new name to ACSetPlanElementTexts in the action context.
 * The other text argument is left null.
 */
package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.actions.ACSetPlanElementTexts;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Renames a plan element; its name supplement shows the new name.
 */
public class TASetPlanElementNameSupplement extends Transaction {

	private final IPMPlanElementRW planElement;
	private final String name;

	public TASetPlanElementNameSupplement(IPMPlanElementRO planElement, ActionParameters actionParameters, String name) {
		// A null element gives a null plan instead of a NullPointerException here.
		super(planElement == null ? null : planElement.getPlanRO(), actionParameters);
		this.planElement = (IPMPlanElementRW) planElement;
		this.name = name;
	}

	protected void execute(ActionContext actionContext) {
		actionContext.execute(new ACSetPlanElementTexts(actionContext, this.planElement, this.name, null));
	}
}
