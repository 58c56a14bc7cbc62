/*
 * Removes a list of plan elements in one transaction. If a frame controller is given, the
 * constructor tells it of the removal beforehand and hands it this command.
 */
package com.velrevia.planagent.planeditor.commands;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TARemovePlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planview.agent.PlanAgentPlanElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes plan elements from the plan; the frame learns of it.
 */
public class DeletePlanElementsCommand extends PlanEditorCommand {

	private final PMPlan plan;
	private final List<PMPlanElement> planElements;
	private final ActionParameters actionParameters;

	public DeletePlanElementsCommand(String label, PMPlan plan, List<PMPlanElement> planElements, ActionParameters actionParameters,
			IPlanEditorControllerExtension controller) {
		super(label);
		this.plan = plan;
		this.planElements = planElements;
		this.actionParameters = actionParameters;
		// Without a controller the command is purely the plan editor's; otherwise the controller
		// gets wrappers of the elements as they are now.
		if (controller != null) {
			List<IPlanAgentPlanElement> deleted = new ArrayList<IPlanAgentPlanElement>();
			for (PMPlanElement planElement : planElements) {
				deleted.add(new PlanAgentPlanElement(planElement));
			}
			controller.deletePlanElementsRequest(deleted, this);
		}
	}

	/**
	 * An empty list is never executable; otherwise super also consults the frame's command if one
	 * was set.
	 */
	public boolean canExecute() {
		return !this.planElements.isEmpty() && super.canExecute();
	}

	protected void executePlanPart() {
		// A new transaction is built on each execute, and run keeps it for undo only if it was
		// valid and done.
		run(new TARemovePlanElements(this.plan, this.actionParameters, this.planElements));
	}
}
