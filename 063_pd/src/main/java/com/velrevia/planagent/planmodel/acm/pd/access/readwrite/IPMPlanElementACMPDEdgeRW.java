/*
 * Writable view of an edge element: writable line-shape outline and comment access, with getEdgeRW
 * returning the edge's line shape figure for changes.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readwrite;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureLineShapeRW;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithLineShapeOutlineRW;

public interface IPMPlanElementACMPDEdgeRW extends IPMPlanElementWithLineShapeOutlineRW, IPMPlanElementWithCommentSupplementRW {
	public IPMFigureLineShapeRW getEdgeRW();
}
