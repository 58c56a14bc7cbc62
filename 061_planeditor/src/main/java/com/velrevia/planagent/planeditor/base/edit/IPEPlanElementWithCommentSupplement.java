package com.velrevia.planagent.planeditor.base.edit;

import com.velrevia.lib.geometry.Points;

/**
 * An edit part of a plan element that can have a comment.
 */
public interface IPEPlanElementWithCommentSupplement {

	/**
	 * Where a new comment goes, in millimetres.
	 */
	Points getDefaultCommentArea();
}
