/*
 * One concrete node class serves the AND, OR and XOR operators. The three type identifiers select
 * the kind. The symbol role names the text supplement that the symbol transactions attach to the
 * operator's outline figure.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

/**
 * A logical operator; its plan element type tells which.
 */
public class PMPlanElementBPREEPCLogicalOperator extends PMPlanElementBPREEPCNode implements IPMPlanElementBPREEPCLogicalOperatorRO {

	/**
	 * Each of the three operator creation transactions passes exactly one of these identifiers, so
	 * this one class stands for all three kinds.
	 */
	public static final String XML_TYPE_AND = "bpre.epc.logicaloperator.and";
	public static final String XML_TYPE_OR = "bpre.epc.logicaloperator.or";
	public static final String XML_TYPE_XOR = "bpre.epc.logicaloperator.xor";

	/**
	 * Role under which TACreateBPREEPCLogicalOperatorSymbol registers the
	 * PMGraphicalSupplementText that shows the operator's symbol.
	 */
	public static final String XML_SUPPLEMENT_SYMBOL_ROLE = "symbol";

	public PMPlanElementBPREEPCLogicalOperator(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREEPCLogicalOperator(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}
}
