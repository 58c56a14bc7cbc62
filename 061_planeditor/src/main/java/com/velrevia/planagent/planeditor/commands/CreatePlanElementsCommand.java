package com.velrevia.planagent.planeditor.commands;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentPlanElementMapping;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planview.agent.PlanAgentPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adds new plan elements to the plan; the frame learns of them, and which copied plan elements
 * they were made from.
 */
public class CreatePlanElementsCommand extends PlanEditorCommand {

	private final PMPlan plan;
	private final List<PMPlanElement> planElements;
	private final ActionParameters actionParameters;
	private TAInsertPlanElements transaction;

	/**
	 * @param newUIDs the UIDs of the created plan elements by the UIDs of the plan elements they
	 *        were copied from; null if they are no copies
	 * @param nativeContent what the frame added to the copied content; null for none
	 */
	public CreatePlanElementsCommand(String label, PMPlan plan, List<PMPlanElement> planElements, ActionParameters actionParameters,
			IPlanEditorControllerExtension controller, Map<String, String> newUIDs, Collection<MultipleObjectTransferContent> nativeContent) {
		super(label);
		this.plan = plan;
		this.planElements = planElements;
		this.actionParameters = actionParameters;
		if (controller != null) {
			List<IPlanAgentPlanElement> created = new ArrayList<IPlanAgentPlanElement>();
			for (PMPlanElement planElement : planElements) {
				created.add(new PlanAgentPlanElement(planElement));
			}
			List<PlanAgentPlanElementMapping> mappings = new ArrayList<PlanAgentPlanElementMapping>();
			if (newUIDs != null) {
				for (Map.Entry<String, String> entry : newUIDs.entrySet()) {
					for (IPlanAgentPlanElement planElement : created) {
						if (planElement.getPlanElementUID().equals(entry.getValue())) {
							mappings.add(new PlanAgentPlanElementMapping(new PlanAgentPlanElement(entry.getKey(), planElement.getPlanElementTypeID(),
									planElement.getPlanElementName(), planElement.getPlanElementDescription()), planElement));
						}
					}
				}
			}
			controller.createPlanElementsRequest(created, mappings,
					nativeContent == null ? Collections.<MultipleObjectTransferContent> emptyList() : nativeContent, this);
		}
	}

	public boolean canExecute() {
		return !this.planElements.isEmpty() && super.canExecute();
	}

	protected void executePlanPart() {
		this.transaction = new TAInsertPlanElements(this.plan, this.actionParameters, this.planElements, null);
		run(this.transaction);
	}

	public List<PMPlanElement> getCreatedPlanElements() {
		return this.transaction == null ? Collections.<PMPlanElement> emptyList() : this.transaction.getInsertedPlanElements();
	}
}
