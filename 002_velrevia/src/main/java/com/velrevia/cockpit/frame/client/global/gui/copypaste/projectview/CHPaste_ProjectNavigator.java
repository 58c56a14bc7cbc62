/*
 * Paste handler for the project navigator that uses the same cockpit-to-repository type mapping as
 * the copy handler, so both sides resolve an ID to the same repository type.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.cockpit.frame.client.global.gui.copypaste.AbstractCHPaste_NonPlatformUI;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.IPasteConfiguration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class CHPaste_ProjectNavigator extends AbstractCHPaste_NonPlatformUI {


	/**
	 * Returns null for cockpit type IDs that are not in the mapping.
	 */
	@Override
	protected IRepositoryObjectTypeID getRepositoryObjectTypeIDForCockpitTypeID(final String cockpitTypeID) {
		return ObjectTypeMappingForCopyPaste.objectTypeIDMap.get(cockpitTypeID);
	}

	@Override
	protected IPasteConfiguration getPasteConfiguration() {
		return PasteConfiguration_ProjectNavigator.getDefault();
	}

}
