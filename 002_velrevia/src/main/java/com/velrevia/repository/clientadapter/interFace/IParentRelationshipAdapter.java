/*
 * Declares one allowed parent object type and how many parents of that type a child may have, as a
 * CardinalityType.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public interface IParentRelationshipAdapter extends ISequenceManager {

	IRepositoryObjectTypeID getRepositoryParentObjectTypeID();

	CardinalityType getCardinality();

}
