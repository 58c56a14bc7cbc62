/*
 * Keeps, for each plan editor controller, the plan agent timestamp recorded most recently, in a
 * static weak map so that an entry can go away once its controller is no longer strongly
 * reachable. Both static methods synchronize on the class, so updates and lookups from different
 * threads share one consistent map.
 */
package com.velrevia.cockpit.frame.client.global.selection;

import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorControllerExtension;
import com.velrevia.lib.java.Assert;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentTimestamp;

import java.util.WeakHashMap;

public class PlanTimestampManager {

	private static final WeakHashMap<PlanEditorControllerExtension, PlanAgentTimestamp> PLAN_2_LAST_SELECTION_TIMESTAMP = new WeakHashMap<PlanEditorControllerExtension, PlanAgentTimestamp>();

	public static synchronized void updateTimestamp(PlanEditorControllerExtension plan, PlanAgentTimestamp planAgentTimestamp) {
		Assert.checkArgumentBeeingNotNull(plan);
		Assert.checkArgumentBeeingNotNull(planAgentTimestamp);
				
		PLAN_2_LAST_SELECTION_TIMESTAMP.put(plan, planAgentTimestamp);
	}

	/**
	 * Returns null when no timestamp was ever stored for the plan or its entry was dropped.
	 */
	public static synchronized PlanAgentTimestamp getTimestampForPlan(PlanEditorControllerExtension plan) {
		return PLAN_2_LAST_SELECTION_TIMESTAMP.get(plan);
	}

	private PlanTimestampManager() {
	}
}
