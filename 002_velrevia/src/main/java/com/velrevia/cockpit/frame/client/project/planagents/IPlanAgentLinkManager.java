/*
 * Maps an EOLink to the ICockpitProjectData item of its module.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

public interface IPlanAgentLinkManager {

    public ICockpitProjectData getModuleDataItem(EOLink link);
}
