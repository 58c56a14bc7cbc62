/*
 * Routes a point-to-point anchoring by moving the source point onto the destination point's
 * current position.
 */
package com.velrevia.planagent.planmodel.cm.routing;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.anchoring.IAnchoringPoint2Point;

/**
 * Puts the anchored point onto the point it is anchored at.
 */
public class SetPointToPointRouter extends AbstractPointRouter {

	protected IPMPointRW getSource(IAnchoring anchoring) {
		return ((IAnchoringPoint2Point) anchoring).getAnchoringSourcePoint().getAnchoringPoint();
	}

	protected Point getTarget(IAnchoring anchoring) {
		// Read anew on each call, so the target follows the destination point; if the two already
		// match, createMove makes no action.
		return ((IAnchoringPoint2Point) anchoring).getAnchoringDestinationPoint().getAnchoringPoint().getPosition();
	}
}
