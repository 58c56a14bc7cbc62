/*
 * Writable counterpart of the competency read-only view, combining writable plane outline, name
 * and description access with writable comment access and adding nothing.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readwrite;

import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithCommentSupplementRW;
import com.velrevia.planagent.planmodel.base.access.readwrite.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW;

public interface IPMPlanElementACMPDCompetencyRW extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRW, IPMPlanElementWithCommentSupplementRW {
	// no additional methods
}
