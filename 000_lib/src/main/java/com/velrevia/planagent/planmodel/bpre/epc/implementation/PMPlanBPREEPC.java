/*
 * Defines the event-driven process chain plan type: which element types it accepts, and how
 * anchoring, routing, nesting and relation analysis behave. The plan serves as its own anchoring
 * decider, routing manager and nesting manager, so those getters return this. An anchoring is
 * allowed only from a point of one element to a figure of another element. Point-to-figure
 * anchorings get a CurveLineRouter; any other anchoring gets a RemoveAnchoringRouter.
 */
package com.velrevia.planagent.planmodel.bpre.epc.implementation;

import com.velrevia.lib.graphics.linemarkers.LineMarker;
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
 * An event-driven process chain, read from top to bottom. Control flows anchor at the nodes;
 * between events, functions and operators they are causalities, to and from storages accesses.
 * Nothing nests.
 */
public class PMPlanBPREEPC extends PMPlan implements IAnchoringDecider, IRoutingManager, INestingManager {

	/**
	 * The first constructor writes this as the plan's type; the second does not set a type.
	 */
	public static final String PLAN_TYPE_ID = "bpre.epc";

	public PMPlanBPREEPC(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(PLAN_TYPE_ID);
	}

	public PMPlanBPREEPC(PlanModelMgr planModelMgr, EOPlan eo) {
		super(planModelMgr, eo);
	}

	public String[] getSupportedPlanElementTypeIDs() {
		// Builds a new array on each call. Line comments, plane comments, legends and dots are
		// accepted alongside the process chain elements.
		return new String[] { PMPlanElementBPREEPCEvent.XML_TYPE, PMPlanElementBPREEPCFunction.XML_TYPE, PMPlanElementBPREEPCStorage.XML_TYPE,
				PMPlanElementBPREEPCLogicalOperator.XML_TYPE_AND, PMPlanElementBPREEPCLogicalOperator.XML_TYPE_OR, PMPlanElementBPREEPCLogicalOperator.XML_TYPE_XOR,
				PMPlanElementBPREEPCControlFlow.XML_TYPE, PMPlanElementLineShapeComment.XML_TYPE, PMPlanElementPlaneComment.XML_TYPE, PMPlanElementPlaneComment.XML_TYPE_LEGEND,
				PMPlanElementPlaneComment.XML_TYPE_DOTS };
	}

	public ITransactionValidator getTransactionValidator() {
		// Any transaction is accepted for this plan type.
		return AllowAllTransactionsTransactionValidator.getInstance();
	}

	public IAnchoringDecider getAnchoringDecider() {
		return this;
	}

	public IRoutingManager getRoutingManager() {
		return this;
	}

	public INestingManager getNestingManager() {
		return this;
	}

	public FlowType getFlowType() {
		return FlowType.VERTICAL;
	}

	public boolean isDesirableAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		// Desirable only when a control flow anchors at the outline figure of a node. A control
		// flow ending at another figure of a node is still allowed but not desirable.
		return source.getAnchoringFigure().getPlanElementRO() instanceof PMPlanElementBPREEPCControlFlow
				&& destination.getAnchoringFigure().getPlanElementRO() instanceof PMPlanElementBPREEPCNode
				&& destination.getAnchoringFigure() == ((PMPlanElementBPREEPCNode) destination.getAnchoringFigure().getPlanElementRO()).getOutlineFigure();
	}

	protected boolean isAllowedAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		// Rejects a line anchoring at its own element, any source that is not a point and any
		// destination that is not an IAnchoringDestinationFigure.
		return source instanceof IAnchoringSourcePoint && destination instanceof IAnchoringDestinationFigure
				&& source.getAnchoringFigure().getPlanElementRO() != destination.getAnchoringFigure().getPlanElementRO();
	}

	public IRouter getRouter(IAnchoring anchoring, IRoutingParameters routingParameters) {
		return anchoring instanceof IAnchoringPoint2Figure ? new CurveLineRouter() : new RemoveAnchoringRouter();
	}

	public boolean decideNesting(INestable inner, INestable outer) {
		// No element is ever placed inside another.
		return false;
	}

	public Collection<IPMPlanElementRO> getAlsoContainedPlanElementsFor(IPMPlanElementRO planElement) {
		return Collections.emptyList();
	}

	/**
	 * The flow runs toward the only marked end; without or with two marked ends, from start to end.
	 */
	public PlanElementRelation analyzePlanElementRelation(String startPlanElementType, String endElementType, ILineStartMarkerAppearanceRO lineStartMarkerAppearanceRO,
			ILineEndMarkerAppearanceRO lineEndMarkerAppearanceRO, ILineAppearanceRO lineAppearanceRO) {
		boolean startMarked = lineStartMarkerAppearanceRO.getLineMarkerStyle() != LineMarker.NONE;
		boolean endMarked = lineEndMarkerAppearanceRO.getLineMarkerStyle() != LineMarker.NONE;
		// Backward only if the start is marked and the end is not. An unmarked start with a marked
		// end, two marked ends or no marks all give forward.
		int direction = startMarked && !endMarked ? PlanElementRelation.DIRECTION_BACKWARD : PlanElementRelation.DIRECTION_FORWARD;
		// A storage at either end makes the relation an access, e.g. function to storage. Every
		// other pair, e.g. event to function, is a causality.
		boolean access = PMPlanElementBPREEPCStorage.XML_TYPE.equals(startPlanElementType) || PMPlanElementBPREEPCStorage.XML_TYPE.equals(endElementType);
		return new PlanElementRelation(access ? PlanElementRelation.TYPE_ACCESS : PlanElementRelation.TYPE_CAUSALITY, direction);
	}
}
