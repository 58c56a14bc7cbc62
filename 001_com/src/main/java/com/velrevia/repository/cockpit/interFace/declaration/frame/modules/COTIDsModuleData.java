package com.velrevia.repository.cockpit.interFace.declaration.frame.modules;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

/**
 * IDs of the module data object type, the abstract super type of the data of all modules.
 */
public final class COTIDsModuleData {

	public static final RepositoryObjectTypeID SUPER_TYPE_OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID;
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = SUPER_TYPE_OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("moduleData"));

	private COTIDsModuleData() {
	}
}
