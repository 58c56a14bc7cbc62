/*
 * Answers a routing request with one ACSetAnchoring action for the anchored line end, passing null
 * as its last argument.
 */
package com.velrevia.planagent.planmodel.cm.routing;

import com.velrevia.planagent.planmodel.actions.ACSetAnchoring;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.actions.PredeterminedActionIterator;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;
import com.velrevia.planagent.planmodel.implementation.PMAnchoring;
import com.velrevia.planagent.planmodel.routing.IRouter;

/**
 * Loosens the anchoring instead of routing it.
 */
public class RemoveAnchoringRouter implements IRouter {

	public ActionIterator createRoutingActions(IAnchoring anchoring, ActionContext actionContext) {
		// Only PMAnchoring exposes its line shape and end, so any other anchoring kind gets no
		// action (null).
		if (!(anchoring instanceof PMAnchoring)) {
			return null;
		}
		PMAnchoring pmAnchoring = (PMAnchoring) anchoring;
		// Sized for the single action added below.
		PredeterminedActionIterator actions = new PredeterminedActionIterator(1);
		actions.addAction(new ACSetAnchoring(actionContext, pmAnchoring.getLineShape(), pmAnchoring.isAtEnd(), null));
		return actions;
	}
}
