package com.velrevia.planagent.planmodel.actions;

import com.velrevia.planagent.planmodel.anchoring.IAnchoringContext;
import com.velrevia.planagent.planmodel.routing.IRoutingParameters;

/**
 * How a transaction anchors loose ends of line shapes and routes anchored ones.
 */
public class ActionParameters {

	/**
	 * Anchors nothing that does not touch.
	 */
	public static final ActionParameters DUMMY = new ActionParameters(new IAnchoringContext() {
		public double getAnchoringTolerance() {
			return 0;
		}
	}, IRoutingParameters.DUMMY);

	private final IAnchoringContext anchoringContext;
	private final IRoutingParameters routingParameters;

	public ActionParameters(IAnchoringContext anchoringContext, IRoutingParameters routingParameters) {
		this.anchoringContext = anchoringContext;
		this.routingParameters = routingParameters;
	}

	public IAnchoringContext getAnchoringContext() {
		return this.anchoringContext;
	}

	public IRoutingParameters getRoutingParameters() {
		return this.routingParameters;
	}
}
