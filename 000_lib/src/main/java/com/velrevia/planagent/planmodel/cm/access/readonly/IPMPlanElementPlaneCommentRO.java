package com.velrevia.planagent.planmodel.cm.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

/**
 * A comment drawn as an area with a text in it; no part of the structure of the plan.
 */
public interface IPMPlanElementPlaneCommentRO extends IPMPlanElementRO {

	IPMFigureRO getOutlineFigureRO();
}
