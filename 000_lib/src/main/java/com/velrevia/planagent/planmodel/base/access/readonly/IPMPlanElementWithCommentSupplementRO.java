package com.velrevia.planagent.planmodel.base.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;

/**
 * A plan element that may show a comment text beside its figure.
 */
public interface IPMPlanElementWithCommentSupplementRO extends IPMPlanElementRO {

	/**
	 * Null while the plan element has no comment.
	 */
	IPMGraphicalSupplementTextRO getCommentRO();

	/**
	 * The role of the comment supplement.
	 */
	String getCommentTextRole();
}
