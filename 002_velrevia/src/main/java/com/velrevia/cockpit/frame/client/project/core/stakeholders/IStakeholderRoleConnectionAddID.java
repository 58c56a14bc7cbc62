package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;

/**
 * The answer to a request for connecting a stakeholder with a role; it holds the lock the connection needs.
 */
public interface IStakeholderRoleConnectionAddID extends IDataAddID {

	/**
	 * Gives back the locks taken for the connection.
	 */
	public void releaseLocks();
}
