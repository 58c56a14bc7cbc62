/*
 * Plan model for the acm.pd plan type that acts as its own anchoring decider, routing manager and
 * nesting manager, since each matching getter returns this. Anchoring is allowed only from a point
 * on an edge to the arrow figure of a process step, using ACMPDValidityMatrix. Desirability uses
 * the looser touch rule that accepts either order. Routers are picked by the anchoring's kind,
 * nesting is refused everywhere, and relations between elements come from line markers checked by
 * ACMPDPlanElementRelationsMatrix.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.acm.pd.check.ACMPDValidityMatrix;
import com.velrevia.planagent.planmodel.acm.pd.relations.ACMPDPlanElementRelationsMatrix;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDecider;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestination;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationFigure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationPoint;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Figure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Point;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSource;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSourcePoint;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineEndMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineStartMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.cm.routing.CurveLineRouter;
import com.velrevia.planagent.planmodel.cm.routing.RemoveAnchoringRouter;
import com.velrevia.planagent.planmodel.cm.routing.SetPointToPointRouter;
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

public class PMPlanACMPD extends PMPlan implements IAnchoringDecider, IRoutingManager, INestingManager {
	public static final String PLAN_TYPE_ID = "acm.pd";
	private static String XML_TYPE = PLAN_TYPE_ID;

	/**
	 * A new plan gets its type set to acm.pd here.
	 */
	public PMPlanACMPD(PlanModelMgr planModelMgr) {
		super(planModelMgr);
		setType(XML_TYPE);
	}

	/**
	 * Does not call setType, unlike the constructor for a new plan.
	 */
	public PMPlanACMPD(PlanModelMgr planModelMgr, EOPlan eo) {
		super(planModelMgr, eo);
	}

	/**
	 * Returns false for every pair, so no element can be nested in another on this plan.
	 */
	public boolean decideNesting(INestable inner, INestable outer) {
		boolean nestingAllowed = false;
		
		// no nesting on plan level
		
		return nestingAllowed;
	}

	/**
	 * Collections.emptyList is immutable, so callers must not add to the result.
	 */
	public Collection<IPMPlanElementRO> getAlsoContainedPlanElementsFor(IPMPlanElementRO planElement) {
		// no nesting on plan level
		return Collections.emptyList();
	}


	public IAnchoringDecider getAnchoringDecider() {
		return this;
	}

	public INestingManager getNestingManager() {
		return this;
	}

	/**
	 * Chosen by anchoring kind: point-to-figure gets a curve line router, point-to-point a
	 * point-setting router, and anything else, including a null anchoring since instanceof is then
	 * false, gets the removing router.
	 */
	public IRouter getRouter(IAnchoring anchoring, IRoutingParameters routingParameters) {
		IRouter router;
		
		if(anchoring instanceof IAnchoringPoint2Figure) {
			router = new CurveLineRouter();
		} 
		else if(anchoring instanceof IAnchoringPoint2Point) {
			router = new SetPointToPointRouter();
		}
		else {
			router = new RemoveAnchoringRouter();
		}		
		
		return router;
	}

	public IRoutingManager getRoutingManager() {
		return this;
	}

	/**
	 * Only the competency ID comes from a class constant; the others are literals, and
	 * "acm.pd.edge" and the process step IDs must match the types of those elements for them to be
	 * supported.
	 */
	public String[] getSupportedPlanElementTypeIDs() {
		return new String[] {
			"acm.pd.startprocessstep",
			"acm.pd.processstep",
			PMPlanElementACMPDCompetency.XML_TYPE,
			"acm.pd.edge",
			"fmc.cm.lineshapecomment",
			"fmc.cm.planecomment",
			"fmc.cm.legend",
			"fmc.cm.dotscomment" 
		};
	}

	/**
	 * Every transaction on this plan is accepted.
	 */
	public ITransactionValidator getTransactionValidator() {
		return AllowAllTransactionsTransactionValidator.getInstance();
	}

	/**
	 * Unlike isAllowedAnchoring, this ignores whether source and destination are points or figures
	 * and accepts the edge-to-arrow touch in either order.
	 */
	public boolean isDesirableAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		boolean isDesirable = false;
		
		final IPMFigureRO fig1 = source.getAnchoringFigure();
		final IPMFigureRO fig2 = destination.getAnchoringFigure();
		isDesirable |= ACMPDValidityMatrix.isTouchValid(fig1, fig2);
		
		return isDesirable;
	}
	
	
	/**
	 * Only point sources are considered, so a figure source gives false. The two destination
	 * checks are independent and OR'd, and the point-to-point one always contributes false.
	 */
	protected boolean isAllowedAnchoring(IAnchoringSource source, IAnchoringDestination destination) {
		boolean isAllowed = false;

		if(source instanceof IAnchoringSourcePoint) {
			if(destination instanceof IAnchoringDestinationFigure) {
				isAllowed |= ACMPDValidityMatrix.isPointToFigureAnchoringPossible((IAnchoringSourcePoint)source, (IAnchoringDestinationFigure)destination);
			}
			if(destination instanceof IAnchoringDestinationPoint) {
				isAllowed |= ACMPDValidityMatrix.isPointToPointAnchoringPossible();
			}
		}
		
		return isAllowed;
	}

	/**
	 * The marker pair gives a direction, and the two element types must form a causality pair.
	 * Otherwise, including when the direction is -1, no relation is reported and null is returned.
	 */
	public PlanElementRelation analyzePlanElementRelation(String startPlanElementType, String endElementType, ILineStartMarkerAppearanceRO lineStartMarkerAppearanceRO, ILineEndMarkerAppearanceRO lineEndMarkerAppearanceRO, ILineAppearanceRO lineAppearanceRO) {

		int direction = ACMPDPlanElementRelationsMatrix.getRelationDirection(lineStartMarkerAppearanceRO, lineEndMarkerAppearanceRO);

		if (direction != -1 && ACMPDPlanElementRelationsMatrix.isCausality(startPlanElementType, endElementType)) {
			return new PlanElementRelation(1, direction);
		}
		return null;
	}

	/**
	 * The flow type is fixed to horizontal for every acm.pd plan.
	 */
	public FlowType getFlowType() {
		return FlowType.HORIZONTAL;
	}
}
