/*
 * Read-only view of a start process step, shaped like a process step: plane outline, name,
 * description and comment access, plus arrow and geometry figures.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO;

public interface IPMPlanElementACMPDStartProcessStepRO extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO, IPMPlanElementWithCommentSupplementRO {
	/**
	 * As for ordinary process steps, edges may anchor only on the figure returned here, because
	 * ACMPDValidityMatrix checks a figure against it by identity.
	 */
	public IPMFigurePlaneRO getArrowFigureRO();
	
	public IPMFigurePlaneRO getGeometryFigureRO();
}
