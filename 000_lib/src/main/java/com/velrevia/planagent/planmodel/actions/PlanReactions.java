/*
 * Builds the actions a plan takes after a figure is moved, changes geometry or is created, each as
 * a flat PredeterminedActionIterator that ActionContext later runs. For moves and geometry
 * changes, it first asks every registered PlanModelMgr reaction of the matching interface. It then
 * re-anchors the figure if it is a line shape, and routes every line-shape end anchored at it. For
 * a created figure, it instead re-anchors line shapes of other plan elements whose loose ends
 * touch it. Anchoring looks only at figures of other plan elements, within the tolerance from
 * ActionParameters.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringDestinationFigure;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringSourcePoint;
import com.velrevia.planagent.planmodel.implementation.PMAnchoring;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PMPoint;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.reactions.FigureMovements;
import com.velrevia.planagent.planmodel.reactions.IRAChangeGeometryFigure;
import com.velrevia.planagent.planmodel.reactions.IRAMoveFigure;
import com.velrevia.planagent.planmodel.reactions.PositionAndPoint;
import com.velrevia.planagent.planmodel.routing.IRouter;

import java.util.List;

/**
 * How a plan reacts to changed figures: ends of line shapes are anchored where they touch, anchored
 * ends follow their destinations, and the reactions that plug-ins register are asked.
 */
public class PlanReactions {

	private PlanReactions() {
	}

	public static ActionIterator createReactionsFigureMoved(PMFigure figure, GeoVector vector, ActionContext actionContext) {
		PredeterminedActionIterator reactions = new PredeterminedActionIterator(4);
		FigureMovements figureMovements = new FigureMovements();
		// The plug-in interface takes a FigureMovements, so the single movement is wrapped in one.
		figureMovements.addMovement(figure, vector);
		for (Object reaction : PlanModelMgr.getReactions()) {
			if (reaction instanceof IRAMoveFigure) {
				add(reactions, ((IRAMoveFigure) reaction).createReactionsFiguresMoved(figureMovements, actionContext));
			}
		}
		// Plug-in reactions come first in the sequence, so they are done before re-anchoring and
		// routing.
		addFigureChangedReactions(reactions, figure, actionContext);
		return reactions;
	}

	public static ActionIterator createReactionsGeometryChanged(PMFigure figure, List<PositionAndPoint> oldGeometry, ActionContext actionContext) {
		PredeterminedActionIterator reactions = new PredeterminedActionIterator(4);
		for (Object reaction : PlanModelMgr.getReactions()) {
			if (reaction instanceof IRAChangeGeometryFigure) {
				add(reactions, ((IRAChangeGeometryFigure) reaction).createReactionsFigureGeometryChanged(figure, oldGeometry, actionContext));
			}
		}
		addFigureChangedReactions(reactions, figure, actionContext);
		return reactions;
	}

	/**
	 * A moved line shape is anchored anew; line shapes anchored at a moved figure are routed.
	 */
	private static void addFigureChangedReactions(PredeterminedActionIterator reactions, PMFigure figure, ActionContext actionContext) {
		// A moved or reshaped line shape has both ends evaluated again, which may anchor,
		// re-anchor or loosen them.
		if (figure instanceof PMFigureLineShape) {
			add(reactions, createAnchorings((PMFigureLineShape) figure, actionContext));
		}
		PMPlan plan = actionContext.getPlan();
		for (PMPlanElement planElement : plan.getPlanElements()) {
			for (PMFigure candidate : planElement.getFigures()) {
				if (candidate instanceof PMFigureLineShape) {
					for (boolean atEnd : new boolean[] { false, true }) {
						PMAnchoring anchoring = ((PMFigureLineShape) candidate).getAnchoring(atEnd);
						// The figure is compared by identity, so only anchorings at this very
						// object count. A line shape anchored here with both ends gets routing
						// actions once for each end.
						if (anchoring != null && anchoring.getDestinationFigure() == figure) {
							IRouter router = plan.getRoutingManager().getRouter(anchoring, actionContext.getActionParameters().getRoutingParameters());
							add(reactions, router.createRoutingActions(anchoring, actionContext));
						}
					}
				}
			}
		}
	}

	/**
	 * Loose ends of line shapes that the new figure touches are anchored at it.
	 */
	public static ActionIterator createReactionsFigureCreated(PMFigure figure, ActionContext actionContext) {
		PredeterminedActionIterator reactions = new PredeterminedActionIterator(4);
		if (figure instanceof PMFigureLineShape) {
			add(reactions, createAnchorings((PMFigureLineShape) figure, actionContext));
		}
		double tolerance = actionContext.getActionParameters().getAnchoringContext().getAnchoringTolerance();
		for (PMPlanElement planElement : actionContext.getPlan().getPlanElements()) {
			// Line shapes of the new figure's own plan element are not checked for touching ends.
			if (planElement == figure.getPlanElement()) {
				continue;
			}
			for (PMFigure candidate : planElement.getFigures()) {
				if (candidate instanceof PMFigureLineShape && hasLooseEndAt((PMFigureLineShape) candidate, figure, tolerance)) {
					// The whole line shape is anchored again, so both of its ends are evaluated,
					// not only the touching one.
					add(reactions, createAnchorings((PMFigureLineShape) candidate, actionContext));
				}
			}
		}
		return reactions;
	}

	private static boolean hasLooseEndAt(PMFigureLineShape lineShape, PMFigure figure, double tolerance) {
		int count = lineShape.getPointListRW().getPointCount();
		if (count < 2) {
			return false;
		}
		for (boolean atEnd : new boolean[] { false, true }) {
			PMPoint point = lineShape.getPointListRW().getPointRW(atEnd ? count - 1 : 0);
			// The 1e-9 slack stops rounding from rejecting an end that lies at the tolerance: with
			// tolerance 2, a distance of 2.0000000001 still counts. With tolerance 0, as in
			// ActionParameters.DUMMY, only ends within 1e-9 count.
			if (lineShape.getAnchoring(atEnd) == null && figure.getDistance(point.getPosition()) <= tolerance + 1e-9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Anchors each end of the line shape at the nearest figure of another plan element that lies
	 * within the anchoring tolerance and that the plan allows, and routes it there. An end with no
	 * such figure is loosened.
	 */
	public static ActionIterator createAnchorings(PMFigureLineShape lineShape, ActionContext actionContext) {
		PredeterminedActionIterator actions = new PredeterminedActionIterator(4);
		// Fewer than two points give an empty sequence, never null.
		if (lineShape.getPointListRW().getPointCount() < 2) {
			return actions;
		}
		PMPlan plan = actionContext.getPlan();
		double tolerance = actionContext.getActionParameters().getAnchoringContext().getAnchoringTolerance();
		for (boolean atEnd : new boolean[] { false, true }) {
			PMPoint point = lineShape.getPointListRW().getPointRW(atEnd ? lineShape.getPointListRW().getPointCount() - 1 : 0);
			IAnchoringSourcePoint source = PMAnchoring.createSource(lineShape, point);
			PMFigure nearest = null;
			double nearestDistance = Double.MAX_VALUE;
			for (PMPlanElement planElement : plan.getPlanElements()) {
				// Skipping the line shape's own plan element keeps it from anchoring at itself or
				// at sibling figures.
				if (planElement == lineShape.getPlanElement()) {
					continue;
				}
				for (PMFigure candidate : planElement.getFigures()) {
					double distance = candidate.getDistance(point.getPosition());
					// The strict less-than keeps the first of equally near candidates, and
					// isAnchoringAllowed is asked only for candidates nearer than the best so far.
					// With tolerance 2 and candidates at 1.5 and 0.8, 0.8 wins if allowed;
					// otherwise 1.5 stays.
					if (distance <= tolerance + 1e-9 && distance < nearestDistance) {
						IAnchoringDestinationFigure destination = PMAnchoring.createDestination(candidate);
						if (plan.isAnchoringAllowed(source, destination)) {
							nearest = candidate;
							nearestDistance = distance;
						}
					}
				}
			}
			PMAnchoring oldAnchoring = lineShape.getAnchoring(atEnd);
			// With no candidate, an existing anchoring is removed by setting it to null, and a
			// loose end yields no action.
			if (nearest == null) {
				if (oldAnchoring != null) {
					actions.addAction(new ACSetAnchoring(actionContext, lineShape, atEnd, null));
				}
			} else {
				PMAnchoring anchoring = new PMAnchoring(lineShape, atEnd, nearest);
				// The anchoring is set only when it is new or names another figure, but routing
				// actions are requested either way.
				if (oldAnchoring == null || oldAnchoring.getDestinationFigure() != nearest) {
					actions.addAction(new ACSetAnchoring(actionContext, lineShape, atEnd, anchoring));
				}
				IRouter router = plan.getRoutingManager().getRouter(anchoring, actionContext.getActionParameters().getRoutingParameters());
				ActionIterator routing = router.createRoutingActions(anchoring, actionContext);
				add(actions, routing);
			}
		}
		return actions;
	}

	private static void add(PredeterminedActionIterator actions, ActionIterator more) {
		// A null sequence adds nothing; otherwise it is drained, so the passed iterator is used
		// up.
		if (more != null) {
			while (more.hasNext()) {
				actions.addAction(more.next());
			}
		}
	}
}
