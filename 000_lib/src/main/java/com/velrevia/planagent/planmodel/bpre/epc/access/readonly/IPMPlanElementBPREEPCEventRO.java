package com.velrevia.planagent.planmodel.bpre.epc.access.readonly;

/**
 * An event, drawn as a hexagon.
 */
public interface IPMPlanElementBPREEPCEventRO extends IPMPlanElementBPREEPCRO {
}
