package com.velrevia.planagent.planmodel.routing;

import com.velrevia.planagent.planmodel.anchoring.IAnchoring;

/**
 * Chooses for a plan type how each anchoring is routed.
 */
public interface IRoutingManager {

	IRouter getRouter(IAnchoring anchoring, IRoutingParameters routingParameters);
}
