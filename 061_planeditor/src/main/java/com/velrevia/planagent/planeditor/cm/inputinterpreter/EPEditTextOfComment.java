/*
 * Edits the text of a plan element that is itself a comment with an area outline, as opposed to a
 * comment supplement attached to another element. It finds the text supplement on the outline
 * figure by role and shows the text dialog with the current text. It then either creates that
 * supplement to fill the outline's bounds or sets its text.
 */
package com.velrevia.planagent.planeditor.cm.inputinterpreter;

import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.planeditor.Messages;
import com.velrevia.planagent.planeditor.commands.TransactionCommand;
import com.velrevia.planagent.planeditor.edit.PEEditPolicy;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TACreateTextSupplement;
import com.velrevia.planagent.planmodel.cm.actions.ACSetTextGraphicalSupplementText;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import org.eclipse.gef.commands.Command;

/**
 * Writes the text of a comment drawn as an area, on a double click or when asked to.
 */
public class EPEditTextOfComment extends PEEditPolicy {

	/**
	 * The request location is not checked, so a double click anywhere on such a comment edits its
	 * text.
	 */
	public boolean understandsRequest(PERequest request) {
		return getHost().getModel() instanceof PMPlanElementPlaneComment
				&& (PERequest.REQ_DIRECT_EDIT.equals(request.getType()) || PERequest.REQ_EDIT_COMMENT.equals(request.getType()));
	}

	public Command getCommand(PERequest request) {
		PMPlanElementPlaneComment comment = (PMPlanElementPlaneComment) getHost().getModel();
		final PMFigure outline = comment.getOutlineFigureRO();
		// Without an outline there is nothing to hold the text, so no command is given.
		if (outline == null) {
			return null;
		}
		PMGraphicalSupplementText textSupplement = null;
		// The loop does not stop at a match, so if several supplements have the text role, the
		// last one is edited.
		for (IPMGraphicalSupplementRO supplement : outline.getGraphicalSupplementsRO()) {
			if (supplement instanceof PMGraphicalSupplementText && PMPlanElementPlaneComment.XML_SUPPLEMENT_TEXT_ROLE.equals(supplement.getRole())) {
				textSupplement = (PMGraphicalSupplementText) supplement;
			}
		}
		String label = Messages.getString("Command.EditComment"); //$NON-NLS-1$
		final String text = getHost().getPEPlan().getSite().askText(label, Messages.getString("Command.EditComment_message"), //$NON-NLS-1$
				textSupplement == null ? "" : textSupplement.getText(), true); //$NON-NLS-1$
		// Cancel gives no command. An empty text, unlike with comment supplements, is stored as it
		// is.
		if (text == null) {
			return null;
		}
		ActionParameters actionParameters = getHost().getPEPlan().getSite().getActionParameters();
		if (textSupplement == null) {
			return new TransactionCommand(label, new TACreateTextSupplement(outline, PMPlanElementPlaneComment.XML_SUPPLEMENT_TEXT_ROLE, actionParameters,
					PlanFragments.createTextAppearance(Alignment.LEFT, Alignment.TOP), outline.getBounds().toPoints(), text));
		}
		// Copied into a final local so the anonymous transaction can capture it.
		final PMGraphicalSupplementText supplement = textSupplement;
		return new TransactionCommand(label, new Transaction(comment.getPlan(), actionParameters) {
			protected void execute(ActionContext actionContext) {
				actionContext.execute(new ACSetTextGraphicalSupplementText(actionContext, supplement, text));
			}
		});
	}
}
