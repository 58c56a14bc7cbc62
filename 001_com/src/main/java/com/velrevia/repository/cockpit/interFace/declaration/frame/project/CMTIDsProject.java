package com.velrevia.repository.cockpit.interFace.declaration.frame.project;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.lib.high.declaration.type.module.RepositoryModuleTypeID;

/**
 * ID of the frame's root module type, which declares the project, snapshot and workspace types.
 */
public final class CMTIDsProject {

	public static final IRepositoryModuleTypeID MODULE_TYPE_ID = new RepositoryModuleTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("project"));

	private CMTIDsProject() {
	}
}
