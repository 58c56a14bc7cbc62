/*
 * Edit part for a position in this diagram kind. It installs mode-dependent edit policies and uses
 * its outline figure for editing. Its default comment area is the bounding box of its outline, not
 * a shape computed by a helper.
 */
package com.velrevia.planagent.planeditor.bpre.oc.edit;

import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planeditor.base.edit.IPEPlanElementWithCommentSupplement;
import com.velrevia.planagent.planeditor.base.edit.PEPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planeditor.base.inputinterpreter.EPEditNameOnPlanElement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPDeleteCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPEditCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.edit.PEFigure;

public class PEPlanElementBPREOCPosition extends PEPlanElementWithOutlineAndNameAndDescriptionSupplement implements IPEPlanElementWithCommentSupplement {

	protected void createEditPolicies() {
		super.createEditPolicies();

		// Mode handling matches the edge edit part: editor mode 1 adds name and comment policies,
		// preview mode 3 adds none, and other modes trip the assertion.
		switch (getPEPlan().getMode()) {
			case 1 : { // editor mode
				installEditPolicy("planelement_edit_role", new EPEditNameOnPlanElement());
				installEditPolicy("commentsupplement_edit_role", new EPEditCommentTextOnSupplement());
				installEditPolicy("DELETE_COMMENT_ROLE", new EPDeleteCommentTextOnSupplement());
				break;
			}
			case 3 : { // preview mode
				break;
			}
			default : {
				assert false;
			}
		}
	}
	
	public PEFigure getEditFigure() {
		return getOutlineFigure();
	}

	/* (non-Javadoc)
	 * @see com.velrevia.planagent.planeditor.base.edit.IPEPlanElementWithCommentSupplement#getDefaultCommentArea()
	 */
	public Points getDefaultCommentArea() {
		// Reads the outline's point list and computes its bounding rectangle, for example points
		// (0,0), (10,5) and (4,8) give the box from (0,0) to (10,8). That box is then converted
		// back to points.
		final Rectangle bounds = getPMPlanElementFMCWithOutline().getOutlineFigureRO().getPointListRO().getPoints().getBounds();
		return bounds.toPoints();
	}
}
