/*
 * Asks the user for the comment text and turns the answer into no command, a new comment
 * supplement, the removal of the comment, or a new text for it. Direct edits are taken only when
 * they hit the supplement whose role is the plan element's comment role. The dialog is shown
 * inside getCommand, so each call of it asks the user again.
 */
package com.velrevia.planagent.planeditor.cm.inputinterpreter;

import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.planeditor.Messages;
import com.velrevia.planagent.planeditor.base.edit.CommentTools;
import com.velrevia.planagent.planeditor.base.edit.IPEPlanElementWithCommentSupplement;
import com.velrevia.planagent.planeditor.commands.TransactionCommand;
import com.velrevia.planagent.planeditor.edit.PEEditPolicy;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.base.transactions.TACreateTextSupplement;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import org.eclipse.gef.commands.Command;

/**
 * Writes the comment of the plan element: on a double click on the comment, or when asked to. A
 * new comment goes where the edit part suggests; an emptied one is removed.
 */
public class EPEditCommentTextOnSupplement extends PEEditPolicy {

	/**
	 * Every accepted request needs a model with writable comment support; getPlanElement casts
	 * without checking and relies on this test.
	 */
	public boolean understandsRequest(PERequest request) {
		if (!(getHost().getModel() instanceof IPMPlanElementWithCommentSupplementRW)) {
			return false;
		}
		if (PERequest.REQ_EDIT_COMMENT.equals(request.getType())) {
			return true;
		}
		if (PERequest.REQ_DIRECT_EDIT.equals(request.getType()) && request.getLocation() != null) {
			IPMGraphicalSupplementRO supplement = getHost().getSupplementAt(request.getLocation());
			return supplement != null && supplement.getRole().equals(getPlanElement().getCommentTextRole());
		}
		return false;
	}

	private IPMPlanElementWithCommentSupplementRW getPlanElement() {
		return (IPMPlanElementWithCommentSupplementRW) getHost().getModel();
	}

	public Command getCommand(PERequest request) {
		final IPMPlanElementWithCommentSupplementRW planElement = getPlanElement();
		final IPMGraphicalSupplementTextRW comment = planElement.getCommentRW();
		String label = Messages.getString("Command.EditComment"); //$NON-NLS-1$
		final String text = getHost().getPEPlan().getSite().askText(label, Messages.getString("Command.EditComment_message"), comment == null ? "" : comment.getText(), true); //$NON-NLS-1$ //$NON-NLS-2$
		// Null means the dialog was cancelled, so no command is given.
		if (text == null) {
			return null;
		}
		ActionParameters actionParameters = getHost().getPEPlan().getSite().getActionParameters();
		if (comment == null) {
			// An empty text for a missing comment changes nothing, and a new comment needs a
			// figure to attach to; in both cases no command is given.
			if (text.length() == 0 || planElement.getFigureToCommentRW() == null) {
				return null;
			}
			// The edit part's own suggestion is preferred. Otherwise the area sits right of the
			// bounds, top-aligned: with a lower right x of 100 and a top y of 20, it spans from
			// (102, 20) to (132, 30).
			Points area = getHost() instanceof IPEPlanElementWithCommentSupplement ? ((IPEPlanElementWithCommentSupplement) getHost()).getDefaultCommentArea()
					: CommentTools.calculateCommentAreaSuggestion(getHost().getBounds());
			return new TransactionCommand(label, new TACreateTextSupplement(planElement.getFigureToCommentRW(), planElement.getCommentTextRole(), actionParameters,
					PlanFragments.createTextAppearance(Alignment.LEFT, Alignment.TOP), area, text));
		}
		// Clearing an existing comment removes it rather than storing an empty text.
		if (text.length() == 0) {
			return EPDeleteCommentTextOnSupplement.createCommand(planElement, actionParameters);
		}
		return new TransactionCommand(label, new Transaction(planElement.getPlanRW(), actionParameters) {
			protected void execute(ActionContext actionContext) {
				// The model may return no action, and then the transaction executes nothing.
				Action action = planElement.createSetCommentAction(text, actionContext);
				if (action != null) {
					actionContext.execute(action);
				}
			}
		});
	}

}
