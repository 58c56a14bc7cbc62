/*
 * Copy handler for the project navigator that supplies the shared project navigator copy
 * configuration and resolves cockpit type IDs through the package's common mapping.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.cockpit.frame.client.global.gui.copypaste.AbstractCHCopy_NonPlatformUI;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.ICopyConfiguration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class CHCopy_ProjectNavigator extends AbstractCHCopy_NonPlatformUI {

	@Override
	protected ICopyConfiguration getCopyConfiguration() {
		return CopyConfiguration_ProjectNavigator.getDefault();
	}

	/**
	 * Returns null for any cockpit type ID that is not in the mapping.
	 */
	@Override
	protected IRepositoryObjectTypeID getRepositoryObjectTypeIDForCockpitTypeID(final String cockpitTypeID) {
		return ObjectTypeMappingForCopyPaste.objectTypeIDMap.get(cockpitTypeID);
	}
}
