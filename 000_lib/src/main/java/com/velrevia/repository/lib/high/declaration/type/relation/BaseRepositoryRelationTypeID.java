package com.velrevia.repository.lib.high.declaration.type.relation;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;

/**
 * The ID of the base relation type, the super type of all cross-link relation types.
 */
public final class BaseRepositoryRelationTypeID {

	public static final RepositoryRelationTypeID RELATION_TYPE_ID = new RepositoryRelationTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("relation"));

	private BaseRepositoryRelationTypeID() {
	}
}
