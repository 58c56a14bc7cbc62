/*
 * Read-only view of a competency element that joins plane outline, name and description access
 * with comment access, and declares no members of its own.
 */
package com.velrevia.planagent.planmodel.acm.pd.access.readonly;

import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO;

public interface IPMPlanElementACMPDCompetencyRO extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO, IPMPlanElementWithCommentSupplementRO {
	// no additional methods
}
