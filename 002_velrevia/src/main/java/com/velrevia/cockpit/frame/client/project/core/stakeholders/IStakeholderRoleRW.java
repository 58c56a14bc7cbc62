package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

/**
 * A stakeholder role that can be changed.
 */
public interface IStakeholderRoleRW extends IStakeholderRole, IFrameDataRW {
}
