package com.velrevia.planagent.planmodel.bpre.oc.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMFigureLineShapeRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithCommentSupplementRO;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithLineShapeOutlineRO;

/**
 * An edge of an organisation chart, from a superior position to a subordinate one.
 */
public interface IPMPlanElementBPREOCEdgeRO extends IPMPlanElementWithLineShapeOutlineRO, IPMPlanElementWithCommentSupplementRO {

	IPMFigureLineShapeRO getEdgeRO();
}
