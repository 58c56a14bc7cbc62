package com.velrevia.planagent.planmodel.base.access.readwrite;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.actions.Action;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;

public interface IPMPlanElementWithCommentSupplementRW extends IPMPlanElementRW, IPMPlanElementWithCommentSupplementRO {

	IPMGraphicalSupplementTextRW getCommentRW();

	/**
	 * The figure the comment is placed at.
	 */
	IPMFigureRW getFigureToCommentRW();

	/**
	 * The action setting the text of the comment; null while there is no comment.
	 */
	Action createSetCommentAction(String comment, ActionContext actionContext);
}
