/*
 * Replaces the inherited anchoring tolerance with a fixed value of 6.5 for ARIS imports.
 */
package com.velrevia.cockpit.planimporter.aris2epc.converter;

import com.velrevia.cockpit.planimporter.converter.ImportAnchoringContext;

public class ArisImportAnchoringContext extends ImportAnchoringContext {

	private static double ANCHORING_TOLERANCE	= 6.5;

	@Override
	public double getAnchoringTolerance() {
		return ANCHORING_TOLERANCE;
	}
}
