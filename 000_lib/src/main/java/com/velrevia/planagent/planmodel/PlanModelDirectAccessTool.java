/*
 * Sets UIDs of plans and plan elements straight on the model implementation objects, outside
 * transactions.
 */
package com.velrevia.planagent.planmodel;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Changes of a plan outside transactions, for plans being made up by importers.
 */
public class PlanModelDirectAccessTool {

	private PlanModelDirectAccessTool() {
	}

	/**
	 * Works only for PMPlan instances, and any other IPMPlanRO implementation throws
	 * ClassCastException.
	 */
	public static void setPlanUID(IPMPlanRO plan, String planUID) {
		((PMPlan) plan).setUid(planUID);
	}

	public static void setPlanElementUID(IPMPlanElementRO planElement, String planElementUID) {
		((PMPlanElement) planElement).setUid(planElementUID);
	}
}
