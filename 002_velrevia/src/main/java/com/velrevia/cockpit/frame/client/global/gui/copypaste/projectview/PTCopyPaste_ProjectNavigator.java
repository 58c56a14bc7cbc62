/*
 * Gives its superclass the project navigator's copy configuration, the license type required for
 * the operation, and the common cockpit-to-repository type mapping.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.cockpit.frame.client.global.gui.copypaste.AbstractPTCopyPaste_NonPlatformUI;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.ICopyConfiguration;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class PTCopyPaste_ProjectNavigator extends AbstractPTCopyPaste_NonPlatformUI {

	@Override
	protected ICopyConfiguration getCopyConfiguration() {
		return CopyConfiguration_ProjectNavigator.getDefault();
	}

	/**
	 * Returns a fixed instance, so the required license depends on this class and not on the
	 * current selection.
	 */
	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance();
	}

	/**
	 * The name differs from the handlers' lookup method, but it reads the same map and also
	 * returns null for unknown IDs.
	 */
	@Override
	protected IRepositoryObjectTypeID mapCockpitTypeIDToRepositoryTypeID(final String cockpitTypeID) {
		return ObjectTypeMappingForCopyPaste.objectTypeIDMap.get(cockpitTypeID);
	}

}
