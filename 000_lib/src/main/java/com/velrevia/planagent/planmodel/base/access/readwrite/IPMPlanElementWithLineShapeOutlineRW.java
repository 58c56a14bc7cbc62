/*
 * Gives read-write access to a plan element with a line-shape outline; the writable outline is
 * typed only as a general figure, not as a line shape.
 */
package com.velrevia.planagent.planmodel.base.access.readwrite;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanElementRW;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithLineShapeOutlineRO;

public interface IPMPlanElementWithLineShapeOutlineRW extends IPMPlanElementRW, IPMPlanElementWithLineShapeOutlineRO {

	IPMFigureRW getOutlineFigureRW();
}
