/*
 * Write view of a plan element, reaching its plan and figures writably.
 */
package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import java.util.List;

public interface IPMPlanElementRW extends IPMPlanElementRO {

	IPMPlanRW getPlanRW();

	IPMPlanElementRW getPlanElementRW();

	List<? extends IPMFigureRW> getFiguresRW();
}
