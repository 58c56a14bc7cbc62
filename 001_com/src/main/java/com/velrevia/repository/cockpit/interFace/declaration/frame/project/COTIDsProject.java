/*
 * Declares the project object type ID, built with createSubTypeID on
 * COTIDsCockpitData.OBJECT_TYPE_ID with key "project", together with its name and description
 * property IDs.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.project;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the project object type, the root object of a cockpit project.
 */
public final class COTIDsProject {

	/**
	 * CMTIDsProject uses the same key segment for a module type ID; the two are distinct kinds of
	 * ID.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("project"));
	/**
	 * Must follow OBJECT_TYPE_ID, which it reads during static initialization.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_NAME = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("name"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_DESCRIPTION = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("description"));

	private COTIDsProject() {
	}
}
