package com.velrevia.planagent.planmodel.bpre.epc.access.readonly;

import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithOptionalShadowRO;

/**
 * A function, drawn as a box; with a shadow it stands for a process interface.
 */
public interface IPMPlanElementBPREEPCFunctionRO extends IPMPlanElementBPREEPCRO, IPMPlanElementWithOptionalShadowRO {
}
