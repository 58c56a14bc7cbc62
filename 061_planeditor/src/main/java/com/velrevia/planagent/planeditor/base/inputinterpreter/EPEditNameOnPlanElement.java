/*
 * Decides which requests this edit policy takes and turns each of them into a rename command.
 * Rename and change-description requests are always taken. A direct edit is taken only when it
 * does not land on the host's comment supplement, and the comment's own edit policy handles that
 * case instead.
 */
package com.velrevia.planagent.planeditor.base.inputinterpreter;

import com.velrevia.planagent.planeditor.commands.RenamePlanElementCommand;
import com.velrevia.planagent.planeditor.edit.PEEditPolicy;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;

import org.eclipse.gef.commands.Command;

/**
 * Renames the plan element on a double click (not on its comment) and changes its description.
 */
public class EPEditNameOnPlanElement extends PEEditPolicy {

	public boolean understandsRequest(PERequest request) {
		if (PERequest.REQ_RENAME.equals(request.getType()) || PERequest.REQ_CHANGE_DESCRIPTION.equals(request.getType())) {
			return true;
		}
		if (PERequest.REQ_DIRECT_EDIT.equals(request.getType())) {
			return !isOnComment(request);
		}
		return false;
	}

	/**
	 * A request without a location, or a host whose model has no comment support, counts as not on
	 * a comment, so the direct edit renames.
	 */
	private boolean isOnComment(PERequest request) {
		if (request.getLocation() == null || !(getHost().getModel() instanceof IPMPlanElementWithCommentSupplementRO)) {
			return false;
		}
		IPMGraphicalSupplementRO supplement = getHost().getSupplementAt(request.getLocation());
		return supplement != null && supplement.getRole().equals(((IPMPlanElementWithCommentSupplementRO) getHost().getModel()).getCommentTextRole());
	}

	public Command getCommand(PERequest request) {
		// One command type serves all accepted requests: the flag is true only for a
		// change-description request, so a direct edit renames.
		return new RenamePlanElementCommand(getHost(), PERequest.REQ_CHANGE_DESCRIPTION.equals(request.getType()));
	}
}
