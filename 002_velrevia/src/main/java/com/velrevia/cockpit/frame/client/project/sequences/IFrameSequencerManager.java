/*
 * Adds a sequencer lookup keyed by the container attribute holding the custom order, in place of
 * lock type providers.
 */
package com.velrevia.cockpit.frame.client.project.sequences;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;

public interface IFrameSequencerManager extends ISequencerManager {
	public ISequencer getSequencer(IAttributeOwner container,
			String customOrderAttribute, ICockpitDataType elementType);
}
