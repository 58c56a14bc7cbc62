package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * The transaction an action is done in: its plan and parameters, and the place where actions are
 * done and recorded for undoing.
 */
public class ActionContext {

	private final Transaction transaction;
	private final PMPlan plan;
	private final ActionParameters actionParameters;

	public ActionContext(Transaction transaction, PMPlan plan, ActionParameters actionParameters) {
		this.transaction = transaction;
		this.plan = plan;
		this.actionParameters = actionParameters;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	public ActionParameters getActionParameters() {
		return this.actionParameters;
	}

	/**
	 * Does the action and then the reactions to it, depth first.
	 */
	public void execute(Action action) {
		action.execute();
		this.transaction.actionExecuted(action);
		execute(action.createReactions());
	}

	public void execute(ActionIterator actions) {
		if (actions != null) {
			while (actions.hasNext()) {
				execute(actions.next());
			}
		}
	}
}
