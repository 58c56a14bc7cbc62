/*
 * Declares the model element object type ID, built with createSubTypeID on
 * COTIDsCockpitData.OBJECT_TYPE_ID, and the name and description property IDs bound to it.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the model element object type: the unique elements that occur in plans.
 */
public final class COTIDsModelElement {

	/**
	 * Reading COTIDsCockpitData.OBJECT_TYPE_ID here makes that class initialize first, so its ID
	 * is set before this call.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("modelelement"));
	/**
	 * Declared after OBJECT_TYPE_ID because it reads it and static fields initialize in textual
	 * order.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_NAME = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("name"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_DESCRIPTION = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("description"));

	private COTIDsModelElement() {
	}
}
