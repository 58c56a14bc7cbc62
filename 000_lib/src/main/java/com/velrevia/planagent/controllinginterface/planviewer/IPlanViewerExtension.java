package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;

import java.util.Collection;
import java.util.List;

/**
 * A plan agent that shows a plan: it can leave plan elements out, add plan elements for the
 * display only, highlight plan elements and show projections at them.
 */
public interface IPlanViewerExtension extends IPlanAgentExtension {

	/**
	 * Adds the plan elements of the plan data, moved by the translation; their loose ends are
	 * anchored within the tolerance.
	 */
	void createPlanElements(IPlanDataProvider planDataProvider, GeoVector translation, double anchoringTolerance);

	void removePlanElements(Collection<String> planElementUIDs);

	/**
	 * Replaces the highlights of the level.
	 */
	void highlightPlanElements(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequests);

	boolean hasHighlightRequest(HighlightLevel highlightLevel);

	/**
	 * Replaces the projections.
	 */
	void project(List<? extends IProjectionRequest> projectionRequests);

	boolean hasProjectionRequest();
}
