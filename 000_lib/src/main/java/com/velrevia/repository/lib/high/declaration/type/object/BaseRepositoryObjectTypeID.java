package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;

/**
 * The ID of the base object type, the super type of all object types.
 */
public final class BaseRepositoryObjectTypeID {

	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = new RepositoryObjectTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("object"));

	private BaseRepositoryObjectTypeID() {
	}
}
