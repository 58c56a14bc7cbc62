package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;

/**
 * The ID of the base snapshot type, the super type of the types of the snapshot informations.
 */
public final class BaseRepositorySnapshotTypeID {

	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = BaseRepositoryObjectTypeID.OBJECT_TYPE_ID.createSubTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("snapshot"));

	private BaseRepositorySnapshotTypeID() {
	}
}
