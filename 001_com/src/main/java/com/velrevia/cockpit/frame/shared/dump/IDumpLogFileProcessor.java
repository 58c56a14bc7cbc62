/*
 * Fixes the generic dump processor's item type to project data objects.
 */
package com.velrevia.cockpit.frame.shared.dump;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;

public interface IDumpLogFileProcessor extends IBaseDumpLogFileProcessor<EOCockpitProjectData> {
}
