/*
 * Builds a command that removes the comment supplement of the host's plan element inside one plan
 * transaction. The request is taken only for delete-comment requests on a host whose model has
 * writable comment support and currently has a comment. createCommand is static and
 * package-visible, so EPEditCommentTextOnSupplement reuses it when an existing comment is emptied.
 */
package com.velrevia.planagent.planeditor.cm.inputinterpreter;

import com.velrevia.planagent.planeditor.Messages;
import com.velrevia.planagent.planeditor.commands.TransactionCommand;
import com.velrevia.planagent.planeditor.edit.PEEditPolicy;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planmodel.actions.ACRemoveGraphicalSupplement;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import org.eclipse.gef.commands.Command;

/**
 * Removes the comment of the plan element.
 */
public class EPDeleteCommentTextOnSupplement extends PEEditPolicy {

	public boolean understandsRequest(PERequest request) {
		return PERequest.REQ_DELETE_COMMENT.equals(request.getType()) && getHost().getModel() instanceof IPMPlanElementWithCommentSupplementRW
				&& ((IPMPlanElementWithCommentSupplementRW) getHost().getModel()).getCommentRW() != null;
	}

	public Command getCommand(PERequest request) {
		return createCommand((IPMPlanElementWithCommentSupplementRW) getHost().getModel(), getHost().getPEPlan().getSite().getActionParameters());
	}

	/**
	 * Returns null when the element has no comment, so no command is offered. The comment is read
	 * now, and the transaction later removes that same captured supplement.
	 */
	static Command createCommand(IPMPlanElementWithCommentSupplementRW planElement, ActionParameters actionParameters) {
		final IPMGraphicalSupplementTextRW comment = planElement.getCommentRW();
		if (comment == null) {
			return null;
		}
		return new TransactionCommand(Messages.getString("Command.DeleteComment"), new Transaction(planElement.getPlanRW(), actionParameters) { //$NON-NLS-1$
			protected void execute(ActionContext actionContext) {
				actionContext.execute(new ACRemoveGraphicalSupplement(actionContext, comment));
			}
		});
	}
}
