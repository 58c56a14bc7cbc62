/*
 * Declares the object type ID from which the plan, project, model element, module data and report
 * template types are built with createSubTypeID. It also declares the properties attribute set and
 * the uid property of that type.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.project;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.attributeset.RepositoryAttributeSetTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the cockpit data object type, the abstract super type of all data of a cockpit project. Its ID property holds the data's UID.
 */
public final class COTIDsCockpitData {

	/**
	 * Built on BaseRepositoryObjectTypeID.OBJECT_TYPE_ID with key "data". The snapshot and
	 * workspace types start from base type IDs directly instead.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = BaseRepositoryObjectTypeID.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("data"));
	/**
	 * This ID and the uid property ID both read OBJECT_TYPE_ID and rely on textual initialization
	 * order.
	 */
	public static final IRepositoryAttributeSetTypeID ATTRIBUTE_SET_TYPE_ID_PROPERTIES = new RepositoryAttributeSetTypeID(OBJECT_TYPE_ID, new KeySegment("properties"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_UID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("uid"));

	private COTIDsCockpitData() {
	}
}
