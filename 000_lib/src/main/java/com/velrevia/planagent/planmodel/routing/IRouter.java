package com.velrevia.planagent.planmodel.routing;

import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionIterator;
import com.velrevia.planagent.planmodel.anchoring.IAnchoring;

/**
 * Brings the source of an anchoring back to its destination after either moved.
 */
public interface IRouter {

	/**
	 * @return the actions to take, or null for none
	 */
	ActionIterator createRoutingActions(IAnchoring anchoring, ActionContext actionContext);
}
