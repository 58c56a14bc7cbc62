package com.velrevia.planagent.planmodel.routing;

/**
 * Wishes how anchored line shapes are to be routed.
 */
public interface IRoutingParameters {

	/**
	 * No wishes.
	 */
	IRoutingParameters DUMMY = new IRoutingParameters() {
	};
}
