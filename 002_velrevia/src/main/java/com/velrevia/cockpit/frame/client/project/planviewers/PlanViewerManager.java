/*
 * Holds the PlanAgentManager set through construct and offers a static helper that sends
 * selection-level highlights for one project element to a plan viewer extension. The helper builds
 * unique-element highlight requests for the element and narrows them to the given plan, but only
 * when the element belongs to the agent's project.
 */
package com.velrevia.cockpit.frame.client.project.planviewers;

import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElementsHighlighter;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanViewerExtension;

import java.util.Collection;
import java.util.Collections;

public class PlanViewerManager {

	/**
	 * Set only through construct, and null until then.
	 */
	private PlanAgentManager planAgentManager;

	public void construct(PlanAgentManager newPlanAgentManager) {
		this.planAgentManager = newPlanAgentManager;
	}
	
	public PlanAgentManager getPlanAgentManager(){
		return planAgentManager;
	}
	

	public static void highlightElements(IPlanAgentProjectAgent projectAgent, String planUID,
			IPlanViewerExtension planViewerExtension, ICockpitProjectData elementToHighlight) {

		Collection<IHighlightRequest> requests;

		// The element must be non-null and come from the same project as the agent. Otherwise an
		// empty list is used, so the viewer still receives a SELECTION-level call, just with no
		// requests.
		if (elementToHighlight != null && elementToHighlight.getProjectUID().equals(projectAgent.getProjectUID())) {

			Collection<? extends IUniqueElementHighlightRequest> uniqueElementHightlights = PlanElementsHighlighter
					.createUniqueElementHighlightRequests(elementToHighlight);

			requests = PlanElementsHighlighter.getUniqueElementHighlightRequests(projectAgent, uniqueElementHightlights,
					planUID);

		} else {
			requests = Collections.emptyList();
		}
		planViewerExtension.highlightPlanElements(HighlightLevel.SELECTION, requests);
	}

}
