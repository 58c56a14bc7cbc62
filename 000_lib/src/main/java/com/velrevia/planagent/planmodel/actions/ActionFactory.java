/*
 * Builds ACMovePoint actions through one static method, and the private constructor keeps the
 * class from being instantiated.
 */
package com.velrevia.planagent.planmodel.actions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;

/**
 * Creates actions for reactions.
 */
public class ActionFactory {

	private ActionFactory() {
	}

	public static ACMovePoint createACMovePoint(ActionContext actionContext, IPMPointRW point, GeoVector vector, boolean withReactions) {
		return new ACMovePoint(actionContext, point, vector, withReactions);
	}
}
