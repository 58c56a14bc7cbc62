package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.ACCreatePlanElement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Adds a new plan element of a plan element type the plan supports, then its figures.
 */
public abstract class TACreatePlanElement extends Transaction {

	private final String planElementTypeID;
	private PMPlanElement createdPlanElement;

	protected TACreatePlanElement(IPMPlanRO plan, ActionParameters actionParameters, String planElementTypeID) {
		super(plan, actionParameters);
		this.planElementTypeID = planElementTypeID;
	}

	public boolean isValid() {
		return super.isValid() && getPlan().isPlanElementTypeSupported(this.planElementTypeID);
	}

	/**
	 * Adds the plan element without figures.
	 */
	protected void createPlanElement(ActionContext actionContext) {
		try {
			this.createdPlanElement = getPlan().getPlanModelMgr().createPlanElement(this.planElementTypeID);
		} catch (EXPlanModelObjectFactoryException e) {
			throw new IllegalStateException(e);
		}
		actionContext.execute(new ACCreatePlanElement(actionContext, this.createdPlanElement));
	}

	/**
	 * Null before the transaction was done and when it was undone for leaving the plan invalid.
	 */
	protected PMPlanElement getCreatedPlanElement() {
		return this.createdPlanElement;
	}

	public boolean dodo() {
		boolean done = super.dodo();
		if (!done) {
			this.createdPlanElement = null;
		}
		return done;
	}
}
