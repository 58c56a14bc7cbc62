package com.velrevia.planagent.planmodel.bpre.epc.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigurePlaneRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO;

/**
 * A node of an event-driven process chain, drawn as an area with its name inside.
 */
public interface IPMPlanElementBPREEPCRO extends IPMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplementRO {

	IPMFigurePlaneRO getGeometryFigureRO();
}
