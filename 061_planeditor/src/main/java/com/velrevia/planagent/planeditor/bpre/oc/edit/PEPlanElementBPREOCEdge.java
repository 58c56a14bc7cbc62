/*
 * Edit part for an edge in this diagram kind, built on the outlined, named and described base
 * element. It installs extra edit policies depending on the plan's mode. It uses the outline
 * figure as its edit figure, and it suggests a default comment area derived from the edge
 * geometry.
 */
package com.velrevia.planagent.planeditor.bpre.oc.edit;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planeditor.base.edit.CommentTools;
import com.velrevia.planagent.planeditor.base.edit.IPEPlanElementWithCommentSupplement;
import com.velrevia.planagent.planeditor.base.edit.PEPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planeditor.base.inputinterpreter.EPEditNameOnPlanElement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPDeleteCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPEditCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.edit.PEFigure;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.bpre.oc.access.readonly.IPMPlanElementBPREOCEdgeRO;

public class PEPlanElementBPREOCEdge extends PEPlanElementWithOutlineAndNameAndDescriptionSupplement implements IPEPlanElementWithCommentSupplement {

	protected void createEditPolicies() {
		super.createEditPolicies();

		// Mode 1, the editor mode, adds policies for editing the name and for editing and deleting
		// comment text. Mode 3, the preview mode, keeps only the superclass policies. Any other
		// mode trips the assertion when assertions are enabled; otherwise it adds nothing.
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
		// Casts the plan element to its comment-supplement view and the model to the edge view,
		// then lets CommentTools suggest an area from the edge. Either cast throws
		// ClassCastException if the model is of a different kind.
		return CommentTools.calculateCommentAreaSuggestion((IPMPlanElementWithCommentSupplementRO) getPMPlanElement(), ((IPMPlanElementBPREOCEdgeRO)getModel()).getEdgeRO());
	}
}
