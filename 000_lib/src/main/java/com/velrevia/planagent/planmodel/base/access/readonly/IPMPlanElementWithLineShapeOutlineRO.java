/*
 * Gives read-only access to a plan element whose outline figure is handed out typed as a line
 * shape rather than as a general figure.
 */
package com.velrevia.planagent.planmodel.base.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

/**
 * A plan element drawn as an edge.
 */
public interface IPMPlanElementWithLineShapeOutlineRO extends IPMPlanElementRO {

	IPMFigureLineShapeRO getOutlineFigureLineShapeRO();
}
