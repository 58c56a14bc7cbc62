/*
 * Identifies a property from outside a snapshot by the reference of its object plus its property
 * type ID, and supplies a hasher so such references can serve as keys.
 */
package com.velrevia.repository.interFace.data.property;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * Refers to a property of an object.
 */
public interface IRepositoryPropertyReference {

	/**
	 * The hash XORs the object reference hash with the property type ID hash, and equality
	 * requires both parts to match. Two distinct instances that name the same object and property
	 * type therefore land on one key.
	 */
	IHasher_<IRepositoryPropertyReference> REFERENCES_EQUAL_PROPERTY_HASHER = new IHasher_<IRepositoryPropertyReference>() {
		@Override
		public int getHashCode(final IRepositoryPropertyReference reference) {
			return IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.getHashCode(reference.getObjectReference())
					^ IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.getHashCode(reference.getPropertyTypeID());
		}

		@Override
		public boolean isEqual(final IRepositoryPropertyReference reference1, final IRepositoryPropertyReference reference2) {
			// The && stops at differing objects, so property type IDs are compared only for
			// references to the same object.
			return IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(reference1.getObjectReference(), reference2.getObjectReference())
					&& IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(reference1.getPropertyTypeID(), reference2.getPropertyTypeID());
		}
	};

	IRepositoryObjectReference getObjectReference();

	IRepositoryPropertyTypeID getPropertyTypeID();
}
