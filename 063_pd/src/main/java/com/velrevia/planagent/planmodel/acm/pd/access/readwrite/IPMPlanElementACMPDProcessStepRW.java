/*
 * Writable view of a process step: writable outline, name, description and comment access, plus
 * writable handles on the arrow figure and the geometry figure separately.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readwrite;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW;

public interface IPMPlanElementACMPDProcessStepRW extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW, IPMPlanElementWithCommentSupplementRW {
	public IPMFigurePlaneRW getArrowFigureRW();
	
	public IPMFigurePlaneRW getGeometryFigureRW();
}
