package com.velrevia.planagent.planmodel.bpre.epc.access.readonly;

/**
 * An information object or storage, read and written by functions.
 */
public interface IPMPlanElementBPREEPCStorageRO extends IPMPlanElementBPREEPCRO {
}
