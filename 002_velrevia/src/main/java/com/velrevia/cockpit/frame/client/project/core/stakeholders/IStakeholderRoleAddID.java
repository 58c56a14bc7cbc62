package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;

/**
 * The answer to a request for adding a stakeholder role.
 */
public interface IStakeholderRoleAddID extends IDataAddID {
}
