/*
 * PEPlan makes this edit part whenever a plan element type has no factory, or its factory throws
 * or returns null, so it must work for any plan element. In editing mode it installs edit policies
 * by the kind of model: text editing for plane comments, comment supplement policies and renaming
 * for others. It picks one figure as the edit figure and suggests a comment area, from the line of
 * a line shape or else from bounds.
 */
package com.velrevia.planagent.planeditor.edit;

import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planeditor.base.edit.CommentTools;
import com.velrevia.planagent.planeditor.base.edit.IPEPlanElementWithCommentSupplement;
import com.velrevia.planagent.planeditor.base.inputinterpreter.EPEditNameOnPlanElement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPDeleteCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPEditCommentTextOnSupplement;
import com.velrevia.planagent.planeditor.cm.inputinterpreter.EPEditTextOfComment;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * The edit part of plan elements whose type registers none: names, comments and comment texts are
 * edited as the plan element has them.
 */
public class PEDefaultPlanElement extends PEPlanElement implements IPEPlanElementWithCommentSupplement {

	/**
	 * Runs after refreshEditPolicies has cleared all policies, so in any mode but 1 the element
	 * keeps none and answers no request.
	 */
	protected void createEditPolicies() {
		if (getPEPlan().getMode() != 1) {
			return;
		}
		Object model = getModel();
		// The early return keeps plane comments from also getting the supplement and rename
		// policies.
		if (model instanceof PMPlanElementPlaneComment) {
			installEditPolicy("commenttext_edit_role", new EPEditTextOfComment()); //$NON-NLS-1$
			return;
		}
		// Policies sit in a LinkedHashMap, so getCommand asks the supplement policies before the
		// rename policy installed below.
		if (model instanceof IPMPlanElementWithCommentSupplementRW) {
			installEditPolicy("commentsupplement_edit_role", new EPEditCommentTextOnSupplement()); //$NON-NLS-1$
			installEditPolicy("DELETE_COMMENT_ROLE", new EPDeleteCommentTextOnSupplement()); //$NON-NLS-1$
		}
		if (!((PMPlanElement) model).isComment()) {
			installEditPolicy("planelement_edit_role", new EPEditNameOnPlanElement()); //$NON-NLS-1$
		}
	}

	/**
	 * The loop returns on its first pass: the first edit figure wins, else the first figure, else
	 * null.
	 */
	public PEFigure getEditFigure() {
		PMPlanElement model = (PMPlanElement) getModel();
		for (IPMFigureRO figure : model.getEditFigures()) {
			return getFigure(figure);
		}
		return model.getFigures().isEmpty() ? null : getFigure(model.getFigures().get(0));
	}

	/**
	 * Never returns null. With no edit figure and no figures, both bounds are null and the
	 * suggestion is made from a zero rectangle at the origin.
	 */
	public Points getDefaultCommentArea() {
		PEFigure editFigure = getEditFigure();
		if (editFigure != null && editFigure.getFigureRO() instanceof IPMFigureLineShapeRO && getModel() instanceof IPMPlanElementWithCommentSupplementRO) {
			return CommentTools.calculateCommentAreaSuggestion((IPMPlanElementWithCommentSupplementRO) getModel(), (IPMFigureLineShapeRO) editFigure.getFigureRO());
		}
		Rectangle bounds = editFigure == null ? getBounds() : editFigure.getBounds();
		return CommentTools.calculateCommentAreaSuggestion(bounds == null ? new Rectangle(com.velrevia.lib.geometry.Point.ORIGIN, com.velrevia.lib.geometry.Point.ORIGIN) : bounds);
	}
}
