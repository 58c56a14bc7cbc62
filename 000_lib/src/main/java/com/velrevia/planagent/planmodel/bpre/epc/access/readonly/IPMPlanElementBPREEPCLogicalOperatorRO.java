package com.velrevia.planagent.planmodel.bpre.epc.access.readonly;

/**
 * A logical operator (and, or, exclusive or), drawn as a circle with its symbol.
 */
public interface IPMPlanElementBPREEPCLogicalOperatorRO extends IPMPlanElementBPREEPCRO {
}
