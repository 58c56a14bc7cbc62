package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

/**
 * A stakeholder that can be changed.
 */
public interface IStakeholderRW extends IStakeholder, IFrameDataRW {
}
