/*
 * Changes a plan element's name or description in two modes, chosen by whether the edit part has a
 * frame controller. With one, the constructor sends a request to the controller, and the command
 * executes only if a frame command was attached; the plan part then does nothing. Without one,
 * canExecute shows the text dialog and keeps the answer, and executePlanPart writes it through a
 * transaction.
 */
package com.velrevia.planagent.planeditor.commands;

import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.planeditor.Messages;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planmodel.actions.ACSetPlanElementTexts;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Renames a plan element, or changes its description. With the frame, the frame asks for the new
 * text and gives it to the plan editor; without, the command asks itself.
 */
public class RenamePlanElementCommand extends PlanEditorCommand {

	private final PEPlanElement planElement;
	private final boolean description;
	private final IPlanEditorControllerExtension controller;
	/**
	 * Set only by canExecute in the mode without a controller; it stays null until then, and
	 * executePlanPart skips on null.
	 */
	private String newText;

	/**
	 * @param description whether the description is changed rather than the name
	 */
	public RenamePlanElementCommand(PEPlanElement planElement, boolean description) {
		super(Messages.getString(description ? "Command.ChangeDescription" : "Command.Rename")); //$NON-NLS-1$ //$NON-NLS-2$
		this.planElement = planElement;
		this.description = description;
		this.controller = planElement.getPlanEditorControllerExtension();
		if (this.controller != null) {
			if (description) {
				this.controller.changePlanElementDescriptionRequest(planElement, this);
			} else {
				this.controller.renamePlanElementRequest(planElement, this);
			}
		}
	}

	public boolean canExecute() {
		if (this.controller != null) {
			// Without an attached frame command, this mode cannot run.
			return getMgrCommand() != null && super.canExecute();
		}
		PMPlanElement model = (PMPlanElement) this.planElement.getModel();
		// The dialog opens here, so canExecute must be called once right before execute. The last
		// argument is true only for descriptions.
		this.newText = this.planElement.getPEPlan().getSite().askText(getLabel(), getLabel(), this.description ? model.getDescription() : this.planElement.getPlanElementName(),
				this.description);
		return this.newText != null;
	}

	protected void executePlanPart() {
		if (this.controller != null || this.newText == null) {
			return;
		}
		final PMPlanElement model = (PMPlanElement) this.planElement.getModel();
		// The description path keeps the current name and replaces only the description.
		if (this.description) {
			run(new Transaction(model.getPlan(), this.planElement.getPEPlan().getSite().getActionParameters()) {
				protected void execute(ActionContext actionContext) {
					actionContext.execute(new ACSetPlanElementTexts(actionContext, model, model.getName(), RenamePlanElementCommand.this.newText));
				}
			});
		} else if (model instanceof PMPlanElementWithOutlineAndNameAndDescriptionSupplement) {
			// Elements with a name supplement get the name set through that dedicated transaction.
			// Any other element keeps its description and gets the new name through
			// ACSetPlanElementTexts.
			run(new TASetPlanElementNameSupplement(model, this.planElement.getPEPlan().getSite().getActionParameters(), this.newText));
		} else {
			run(new Transaction(model.getPlan(), this.planElement.getPEPlan().getSite().getActionParameters()) {
				protected void execute(ActionContext actionContext) {
					actionContext.execute(new ACSetPlanElementTexts(actionContext, model, RenamePlanElementCommand.this.newText, model.getDescription()));
				}
			});
		}
	}
}
