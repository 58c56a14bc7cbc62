/*
 * Shared base of events, functions, storages and logical operators. It exposes the plane outline
 * as the node's geometry, reports deep topology and offers the outline as the only edit figure. It
 * also hands out a validator bound to the element. Subclasses add only constructors, type
 * identifiers or small queries, so changes here reach every node kind at once.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCRO;
import com.velrevia.planagent.planmodel.implementation.PMFigurePlane;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.transactions.ForceValidFiguresTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;

/**
 * A node of an event-driven process chain: its plane outline is its geometry.
 */
public abstract class PMPlanElementBPREEPCNode extends PMPlanElementWithPlaneOutlineAndNameAndDescriptionSupplement implements IPMPlanElementBPREEPCRO {

	protected PMPlanElementBPREEPCNode(PlanModelMgr planModelMgr) {
		super(planModelMgr);
	}

	protected PMPlanElementBPREEPCNode(PlanModelMgr planModelMgr, EOPlanElement eo) {
		super(planModelMgr, eo);
	}

	/**
	 * Returns the outline only when it is a plane figure; a missing outline or a figure of any
	 * other kind gives null, so callers must check for null before reading geometry.
	 */
	public PMFigurePlane getGeometryFigureRO() {
		return getOutlineFigure() instanceof PMFigurePlane ? (PMFigurePlane) getOutlineFigure() : null;
	}

	/**
	 * Deep topology, the same value the control flow reports, for every node kind.
	 */
	public TopologyType getToplogyType() {
		return TopologyType.DEEP;
	}

	/**
	 * One-element set: the outline figure is the only figure offered for editing, whichever node
	 * kind this is.
	 */
	public Collection<IPMFigureRO> getEditFigures() {
		return Collections.<IPMFigureRO> singleton(getOutlineFigure());
	}

	/**
	 * A new validator per call, constructed with this element.
	 */
	public ITransactionValidator getTransactionValidator() {
		return new ForceValidFiguresTransactionValidator(this);
	}
}
