/*
 * Routes a point-to-figure anchoring by moving the anchored point to the nearest point on the
 * destination figure's outline. Its static createMove also builds the moves for
 * SetPointToPointRouter.
 */
package com.velrevia.planagent.planmodel.cm.routing;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.actions.ACMovePoint;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.actions.PredeterminedActionIterator;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Figure;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.implementation.PMFigure;

/**
 * Puts the anchored end of a line onto the nearest point of the outline of the destination figure.
 */
public class CurveLineRouter extends AbstractPointRouter {

	protected Point getTarget(IAnchoring anchoring) {
		IAnchoringPoint2Figure point2Figure = (IAnchoringPoint2Figure) anchoring;
		PMFigure destination = (PMFigure) point2Figure.getAnchoringDestinationFigure().getAnchoringFigure();
		IPMPointRW source = point2Figure.getAnchoringSourcePoint().getAnchoringPoint();
		// When the destination figure is gone, the target is null and no move is made.
		return destination == null ? null : destination.getNearestOutlinePoint(source.getPosition());
	}

	protected IPMPointRW getSource(IAnchoring anchoring) {
		return ((IAnchoringPoint2Figure) anchoring).getAnchoringSourcePoint().getAnchoringPoint();
	}

	static ActionIterator createMove(IPMPointRW source, Point target, ActionContext actionContext) {
		// No action is made when there is no target or the point already sits on it, so routing an
		// aligned anchoring changes nothing.
		if (target == null || source.getPosition().equalsPoint(target)) {
			return null;
		}
		PredeterminedActionIterator actions = new PredeterminedActionIterator(1);
		// The move is given as a GeoVector built from the current position and the target, in a
		// one-slot iterator.
		actions.addAction(new ACMovePoint(actionContext, source, new GeoVector(source.getPosition(), target), false));
		return actions;
	}
}
