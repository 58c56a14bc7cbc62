/*
 * Serves plan items by handing fixed table names and request identifiers to the versioned
 * project-data base handler, which contains all of the behaviour.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOPlan;

public class RHPlanRequestHandler extends AbstractRHVersionedCockpitProjectData<EOPlan> {

	public RHPlanRequestHandler() {
		super(false, "FRM_PLAN", 
			  "FRM_PLAN_LOG", 
			  "frame.Plan", 
			  "frame.GetPlans", 
			  "frame.commit_datatype",
			  "frame.any.gethistoricitem", 
			  "frame.any.getallhistoricversions");
	}
} //end of class
