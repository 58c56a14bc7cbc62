/*
 * Template for routers that move one point. Subclasses name the point and its target, and
 * CurveLineRouter.createMove turns them into an action.
 */
package com.velrevia.planagent.planmodel.cm.routing;

import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.routing.IRouter;

/**
 * Routes by moving the anchored point to where it belongs.
 */
abstract class AbstractPointRouter implements IRouter {

	public ActionIterator createRoutingActions(IAnchoring anchoring, ActionContext actionContext) {
		// Null comes back when the target is null or equals the current position, meaning nothing
		// needs moving.
		return CurveLineRouter.createMove(getSource(anchoring), getTarget(anchoring), actionContext);
	}

	protected abstract IPMPointRW getSource(IAnchoring anchoring);

	/**
	 * Null if the point stays.
	 */
	protected abstract Point getTarget(IAnchoring anchoring);
}
