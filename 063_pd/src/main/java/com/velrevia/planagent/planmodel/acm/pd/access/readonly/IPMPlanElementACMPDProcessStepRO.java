/*
 * Read-only view of a process step element with plane outline, name, description and comment
 * access, plus two separate figures: an arrow figure and a geometry figure.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO;

public interface IPMPlanElementACMPDProcessStepRO extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO, IPMPlanElementWithCommentSupplementRO {
	/**
	 * ACMPDValidityMatrix compares a figure by identity against this arrow figure, so only this
	 * figure, not the geometry figure, counts as a place where an edge may attach.
	 */
	public IPMFigurePlaneRO getArrowFigureRO();
	
	public IPMFigurePlaneRO getGeometryFigureRO();
}
