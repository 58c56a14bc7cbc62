package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * One undoable change of a plan, done within a transaction.
 */
public abstract class Action {

	private final ActionContext actionContext;

	protected Action(ActionContext actionContext) {
		this.actionContext = actionContext;
	}

	public ActionContext getActionContext() {
		return this.actionContext;
	}

	public abstract void execute();

	public abstract void undo();

	/**
	 * The plan element the action changed, checked by its validator when the transaction ends;
	 * null for none.
	 */
	public PMPlanElement getChangedPlanElement() {
		return null;
	}

	/**
	 * The actions the plan takes in reaction to this one, done right after it; null for none.
	 */
	public ActionIterator createReactions() {
		return null;
	}
}
