package com.velrevia.planagent.planmodel.transactions;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A change of a plan made of actions, done as a whole or not at all: when the plan or a changed
 * plan element is invalid afterwards, all its actions are undone. A done transaction can be undone
 * and redone.
 */
public abstract class Transaction {

	private final PMPlan plan;
	private final ActionParameters actionParameters;
	private final List<Action> actions = new ArrayList<Action>();
	private boolean done = false;

	protected Transaction(IPMPlanRO plan, ActionParameters actionParameters) {
		this.plan = (PMPlan) plan;
		this.actionParameters = actionParameters;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	public ActionParameters getActionParameters() {
		return this.actionParameters;
	}

	/**
	 * Whether the transaction can be done.
	 */
	public boolean isValid() {
		return this.plan != null && !this.done;
	}

	/**
	 * Does the transaction.
	 *
	 * @return false if it was undone again because it left the plan invalid
	 */
	public boolean dodo() {
		this.actions.clear();
		execute(new ActionContext(this, this.plan, this.actionParameters));
		if (!validate()) {
			undoActions();
			this.actions.clear();
			return false;
		}
		this.done = true;
		return true;
	}

	public void undo() {
		if (this.done) {
			undoActions();
			this.done = false;
		}
	}

	public void redo() {
		if (!this.done) {
			for (Action action : this.actions) {
				action.execute();
			}
			this.done = true;
		}
	}

	public boolean isDone() {
		return this.done;
	}

	/**
	 * Called by the action context for each action done, reactions included.
	 */
	public void actionExecuted(Action action) {
		this.actions.add(action);
	}

	/**
	 * The plan elements changed by the transaction.
	 */
	public Set<PMPlanElement> getChangedPlanElements() {
		Set<PMPlanElement> changed = new LinkedHashSet<PMPlanElement>();
		for (Action action : this.actions) {
			if (action.getChangedPlanElement() != null) {
				changed.add(action.getChangedPlanElement());
			}
		}
		return changed;
	}

	private boolean validate() {
		if (!this.plan.getTransactionValidator().isValid(this)) {
			return false;
		}
		for (PMPlanElement planElement : getChangedPlanElements()) {
			if (planElement.getPlan() == this.plan && !planElement.getTransactionValidator().isValid(this)) {
				return false;
			}
		}
		return true;
	}

	private void undoActions() {
		for (int i = this.actions.size() - 1; i >= 0; i--) {
			this.actions.get(i).undo();
		}
	}

	/**
	 * Does the actions of the transaction through the context.
	 */
	protected abstract void execute(ActionContext actionContext);
}
