/*
 * Write view of a figure, whose getters return writable counterparts of the read getters for plan
 * element, points, line appearance and supplements.
 */
package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearance;

import java.util.List;

public interface IPMFigureRW extends IPMFigureRO {

	IPMPlanElementRW getPlanElementRW();

	IPMPointListRW getPointListRW();

	ILineAppearance getLineAppearanceRW();

	List<? extends IPMGraphicalSupplementRW> getGraphicalSupplementsRW();
}
