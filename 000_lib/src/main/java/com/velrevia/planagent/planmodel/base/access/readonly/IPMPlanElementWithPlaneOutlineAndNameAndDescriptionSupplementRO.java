package com.velrevia.planagent.planmodel.base.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;

/**
 * A plan element drawn as an area, with its name shown inside.
 */
public interface IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO extends IPMPlanElementRO {

	IPMFigureRO getOutlineFigureRO();

	/**
	 * Null while the name is not shown.
	 */
	IPMGraphicalSupplementTextRO getNameSupplementRO();
}
