/*
 * Read-only view of an edge element that joins line-shape outline access with comment access;
 * getEdgeRO exposes the edge's line shape figure.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithLineShapeOutlineRO;

public interface IPMPlanElementACMPDEdgeRO extends IPMPlanElementWithLineShapeOutlineRO, IPMPlanElementWithCommentSupplementRO {
	public IPMFigureLineShapeRO getEdgeRO();
}
