/*
 * Anchoring context for imports whose tolerance is always zero.
 */
package com.velrevia.cockpit.planimporter.converter;

import com.velrevia.planagent.planmodel.anchoring.IAnchoringContext;

public class ImportAnchoringContext implements IAnchoringContext{
	private static double ANCHORING_TOLERANCE = 0.0;

	public double getAnchoringTolerance() {
		return ANCHORING_TOLERANCE;
	}


}
