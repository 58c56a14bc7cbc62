package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;

/**
 * The answer to a request for adding a plan; it knows the UID the new plan will get.
 */
public interface IPlanAddID extends IDataAddID {

	public String getPlanUID();
}
