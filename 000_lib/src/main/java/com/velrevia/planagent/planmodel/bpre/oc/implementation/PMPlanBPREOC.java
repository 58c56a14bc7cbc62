/*
 * Plan type for organisation charts that acts as its own anchoring decider, routing manager and
 * nesting manager. Anchoring is allowed only from a point of one element to a figure of a
 * different element. It is desired only when an edge lands on a position's outline figure.
 * Point-to-figure anchorings get curve routing and any other kind a different router. Nesting is
 * refused for every pair, and relation analysis gives null for every input.
 */
package com.velrevia.planagent.planmodel.bpre.oc.implementation;

import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDecider;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestination;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationFigure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Figure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSource;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSourcePoint;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineEndMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineStartMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementLineShapeComment;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;
import com.velrevia.planagent.planmodel.cm.routing.CurveLineRouter;
import com.velrevia.planagent.planmodel.cm.routing.RemoveAnchoringRouter;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.nesting.INestable;
import com.velrevia.planagent.planmodel.nesting.INestingManager;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.relations.PlanElementRelation;
import com.velrevia.planagent.planmodel.routing.IRouter;
import com.velrevia.planagent.planmodel.routing.IRoutingManager;
import com.velrevia.planagent.planmodel.routing.IRoutingParameters;
import com.velrevia.planagent.planmodel.transactions.AllowAllTransactionsTransactionValidator;
import com.velrevia.planagent.planmodel.transactions.ITransactionValidator;

import java.util.Collection;
import java.util.Collections;

/**
 * An organisation chart, read from top to bottom: edges anchor at positions and lead from the
 * superior position to the subordinate ones. Nothing nests.
 */
public class PMPlanBPREOC extends PMPlan implements IAnchoringDecider, IRoutingManager, INestingManager {

	/**
	 * Type identifier set on newly built plans and returned by EmptyBPREOCPlanFileFactory for new
	 * plan files.
	 */
	public static final String PLAN_TYPE_ID = "bpre.oc";

	public PMPlanBPREOC(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		// Only this constructor sets the type; the one taking a persistent object does not call
		// setType.
		setType(PLAN_TYPE_ID);
	}

	public PMPlanBPREOC(PlanModelMgr planModelMgr, EOPlan eo) {
		super(planModelMgr, eo);
	}

	/**
	 * Six element types are accepted: positions, edges and four comment variants. A new array is
	 * built on every call, so callers may change the result.
	 */
	public String[] getSupportedPlanElementTypeIDs() {
		return new String[] { PMPlanElementBPREOCPosition.XML_TYPE, PMPlanElementBPREOCEdge.XML_TYPE, PMPlanElementLineShapeComment.XML_TYPE, PMPlanElementPlaneComment.XML_TYPE,
				PMPlanElementPlaneComment.XML_TYPE_LEGEND, PMPlanElementPlaneComment.XML_TYPE_DOTS };
	}

	/**
	 * Shared validator instance that admits every transaction at plan level, unlike the EPC
	 * elements, which build a validator per call.
	 */
	public ITransactionValidator getTransactionValidator() {
		return AllowAllTransactionsTransactionValidator.getInstance();
	}

	/**
	 * The three getters return this object, so the decisions below live in one class and share no
	 * extra state.
	 */
	public IAnchoringDecider getAnchoringDecider() {
		return this;
	}

	public IRoutingManager getRoutingManager() {
		return this;
	}

	public INestingManager getNestingManager() {
		return this;
	}

	/**
	 * Vertical flow, matching edges that lead from a superior position down to subordinate ones.
	 */
	public FlowType getFlowType() {
		return FlowType.VERTICAL;
	}

	/**
	 * All three checks must hold. The source figure must belong to an edge, and the destination
	 * figure must belong to a position. That figure must also be the position's outline rather
	 * than another of its figures. The cast runs only after the instanceof check succeeds, so it
	 * cannot fail.
	 */
	public boolean isDesirableAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		return source.getAnchoringFigure().getPlanElementRO() instanceof PMPlanElementBPREOCEdge
				&& destination.getAnchoringFigure().getPlanElementRO() instanceof PMPlanElementBPREOCPosition
				&& destination.getAnchoringFigure() == ((PMPlanElementBPREOCPosition) destination.getAnchoringFigure().getPlanElementRO()).getOutlineFigure();
	}

	/**
	 * Admits only point sources onto whole figures, and rejects an element anchoring to itself,
	 * such as an edge end landing on its own line.
	 */
	protected boolean isAllowedAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		return source instanceof IAnchoringSourcePoint && destination instanceof IAnchoringDestinationFigure
				&& source.getAnchoringFigure().getPlanElementRO() != destination.getAnchoringFigure().getPlanElementRO();
	}

	/**
	 * Point-to-figure anchorings get a new CurveLineRouter on each call; every other anchoring
	 * kind gets a new RemoveAnchoringRouter.
	 */
	public IRouter getRouter(IAnchoring anchoring, IRoutingParameters routingParameters) {
		return anchoring instanceof IAnchoringPoint2Figure ? new CurveLineRouter() : new RemoveAnchoringRouter();
	}

	/**
	 * False for any pair, so no element is ever placed inside another.
	 */
	public boolean decideNesting(INestable inner, INestable outer) {
		return false;
	}

	/**
	 * An immutable empty list for every element, including null.
	 */
	public Collection<IPMPlanElementRO> getAlsoContainedPlanElementsFor(IPMPlanElementRO planElement) {
		return Collections.emptyList();
	}

	/**
	 * Edges stand for subordination, which is neither causality nor access.
	 */
	public PlanElementRelation analyzePlanElementRelation(String startPlanElementType, String endElementType, ILineStartMarkerAppearanceRO lineStartMarkerAppearanceRO,
			ILineEndMarkerAppearanceRO lineEndMarkerAppearanceRO, ILineAppearanceRO lineAppearanceRO) {
		// Null for every combination of types and markers; none of the arguments are read.
		return null;
	}
}
