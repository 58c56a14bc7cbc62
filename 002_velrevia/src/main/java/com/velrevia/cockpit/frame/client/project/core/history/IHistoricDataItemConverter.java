/*
 * Defines how a transferred project-data message is turned into a typed, versioned project-data
 * item.
 */
package com.velrevia.cockpit.frame.client.project.core.history;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;

public interface IHistoricDataItemConverter<T extends IVersionedCockpitProjectData> {

	T convertFromEO(EOCockpitProjectData eo);

}
