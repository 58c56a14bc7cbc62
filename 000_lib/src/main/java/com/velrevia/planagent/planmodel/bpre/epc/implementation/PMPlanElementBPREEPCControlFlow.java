/*
 * Models an EPC edge as a plan element whose outline is a line shape rather than a plane. It
 * reports deep topology and offers only its outline figure for editing. For transactions that
 * touch it, it supplies a validator built on the element itself. Its type identifier ties it to
 * the creation transaction TACreateBPREEPCControlFlow.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.transactions.ForceValidFiguresTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;

/**
 * A control flow between two nodes, or an access of a function to a storage.
 */
public class PMPlanElementBPREEPCControlFlow extends PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement {

	/**
	 * Type identifier that TACreateBPREEPCControlFlow hands to the element creation, so created
	 * elements come back as this class.
	 */
	public static final String XML_TYPE = "bpre.epc.controlflow";

	public PMPlanElementBPREEPCControlFlow(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	public PMPlanElementBPREEPCControlFlow(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
	}

	/**
	 * One-element immutable set holding the outline figure, so editing acts on the line shape
	 * alone; a missing outline gives a set holding null.
	 */
	public Collection<IPMFigureRO> getEditFigures() {
		return Collections.<IPMFigureRO> singleton(getOutlineFigure());
	}

	/**
	 * A new validator is built on every call, constructed with this element.
	 */
	public ITransactionValidator getTransactionValidator() {
		return new ForceValidFiguresTransactionValidator(this);
	}
}
