/*
 * Declares the snapshot object type ID and, bound to it, a properties attribute set and four
 * property IDs: uid, modification date, modification comment and modifier. Unlike the plan,
 * project and report types, it is not built on COTIDsCockpitData. It is built on
 * BaseRepositorySnapshotTypeID.OBJECT_TYPE_ID.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.project;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.attributeset.RepositoryAttributeSetTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositorySnapshotTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the snapshot object type: a commit of a cockpit project or its local changes.
 */
public final class COTIDsSnapshot {

	/**
	 * The key segment is "commit", although the class is named for snapshots.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = BaseRepositorySnapshotTypeID.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("commit"));
	/**
	 * The attribute set and the four property IDs read OBJECT_TYPE_ID, so they must stay below it;
	 * static fields initialize in textual order.
	 */
	public static final IRepositoryAttributeSetTypeID ATTRIBUTE_SET_TYPE_ID_PROPERTIES = new RepositoryAttributeSetTypeID(OBJECT_TYPE_ID, new KeySegment("properties"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_UID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("uid"));
	/**
	 * Key segments here are lower case with no separator, as in "modificationdate".
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_MODIFICATIONDATE = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("modificationdate"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_MODIFICATIONCOMMENT = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("modificationcomment"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_MODIFIER = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("modifier"));

	private COTIDsSnapshot() {
	}
}
