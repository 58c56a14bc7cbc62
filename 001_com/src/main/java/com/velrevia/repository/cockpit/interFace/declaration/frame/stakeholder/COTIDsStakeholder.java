/*
 * Declares the stakeholder object type ID as a subtype of the cockpit data object type, keyed
 * "stakeholder" in the cockpit namespace. It also declares eight property type IDs, and each pairs
 * that object type ID with its own lowercase key segment. Every property ID is built from
 * OBJECT_TYPE_ID, so that field has to be initialised first.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the stakeholder object type.
 */
public final class COTIDsStakeholder {

	/**
	 * Declared first because all eight property IDs below read it during static initialisation.
	 * Moving it down would be an illegal forward reference.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("stakeholder"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_NAME = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("name"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_DESCRIPTION = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("description"));
	/**
	 * Company, address, email, telephone and fax follow the same pattern. Each key is tied to the
	 * stakeholder type through OBJECT_TYPE_ID.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_COMPANY = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("company"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_ADDRESS = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("address"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_EMAIL = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("email"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_TELEPHONE = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("telephone"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_FAX = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("fax"));
	/**
	 * The key segment is written as one word, "serverusername", while the constant name separates
	 * the words with underscores.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_SERVER_USER_NAME = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("serverusername"));

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private COTIDsStakeholder() {
	}
}
