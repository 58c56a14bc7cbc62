package com.velrevia.repository.interFace.data.object;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * Refers to an object by its type and the values of its ID attribute set.
 */
public interface IRepositoryObjectReference {

	/**
	 * Two references are equal when they refer to the same object.
	 */
	IHasher_<IRepositoryObjectReference> REFERENCING_EQUAL_OBJECTS_HASHER = new IHasher_<IRepositoryObjectReference>() {
		@Override
		public int getHashCode(final IRepositoryObjectReference reference) {
			return IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.getHashCode(reference.getObjectTypeID())
					^ IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.getHashCode(reference.getObjectID());
		}

		@Override
		public boolean isEqual(final IRepositoryObjectReference reference1, final IRepositoryObjectReference reference2) {
			return IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(reference1.getObjectTypeID(), reference2.getObjectTypeID())
					&& IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(reference1.getObjectID(), reference2.getObjectID());
		}
	};

	IRepositoryObjectTypeID getObjectTypeID();

	IRepositoryPropertySetSample getObjectID();
}
