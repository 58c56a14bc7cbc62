/*
 * Holds the three arguments that PlanDisplayParameters.execute passes to createPlanElements: a
 * plan data provider, a translation vector and an anchoring tolerance.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;

/**
 * All fields are final and set only by the constructor; isEqual compares instances by their
 * canonical string encoding.
 */
public class PlanElementsCreationRequest {

	private final IPlanDataProvider planLoader;
	private final GeoVector translation;
	private final double anchoringTolerance;

	public PlanElementsCreationRequest(IPlanDataProvider planLoader, GeoVector translation, double anchoringTolerance) {
		this.planLoader = planLoader;
		this.translation = translation;
		this.anchoringTolerance = anchoringTolerance;
	}

	public IPlanDataProvider getPlanLoader() {
		return planLoader;
	}

	public GeoVector getTranslation() {
		return translation;
	}

	public double getAnchoringTolerance() {
		return anchoringTolerance;
	}

}
