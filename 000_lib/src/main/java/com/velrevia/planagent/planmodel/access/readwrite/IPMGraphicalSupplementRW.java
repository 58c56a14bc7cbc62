/*
 * Write view of a graphical supplement, giving writable access to its figure and plan element.
 */
package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;

public interface IPMGraphicalSupplementRW extends IPMGraphicalSupplementRO {

	IPMFigureRW getFigureRW();

	IPMPlanElementRW getPlanElementRW();
}
