package com.velrevia.repository.interFace.data;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;

/**
 * Helpers for repository object types.
 */
public final class RepositoryObjectTypes {

	private RepositoryObjectTypes() {
	}

	public static IRepositoryPropertyType getPropertyType(final IRepositoryObjectType objectType, final IRepositoryPropertyTypeID propertyTypeID) {
		return objectType.getAttributeSetType(propertyTypeID).getPropertyType(propertyTypeID);
	}

	/**
	 * The property that identifies the objects of the type; null if it has none.
	 */
	public static IRepositoryPropertyTypeID findIDPropertyTypeID(final IRepositoryObjectType objectType) {
		return findPropertyTypeID(objectType, RepositoryPropertyTypeIDType.Type.IS_ID);
	}

	/**
	 * The property that names the objects of the type among their siblings; null if it has none.
	 */
	public static IRepositoryPropertyTypeID findNamePropertyTypeID(final IRepositoryObjectType objectType) {
		return findPropertyTypeID(objectType, RepositoryPropertyTypeIDType.Type.IS_NAME);
	}

	private static IRepositoryPropertyTypeID findPropertyTypeID(final IRepositoryObjectType objectType, final RepositoryPropertyTypeIDType.Type idType) {
		for (final IRepositoryAttributeSetType attributeSetType : objectType.getAttributeSetTypes()) {
			for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
				if (propertyType.getIDType().getType() == idType) {
					return propertyType.getRepositoryPropertyTypeID();
				}
			}
		}
		return null;
	}

	/**
	 * Of the given types, the one nearest above the object type (the object type itself
	 * included); null if none of them is a super type of it.
	 */
	public static IRepositoryObjectTypeID findMostSpecificSuperObjectType(final IRepositoryObjectType objectType, final ICollection_<IRepositoryObjectTypeID> objectTypeIDs) {
		for (IRepositoryObjectType type = objectType; type != null; type = type.getAbstractSuperObjectType()) {
			for (final IRepositoryObjectTypeID objectTypeID : objectTypeIDs) {
				if (IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(type.getRepositoryObjectTypeID(), objectTypeID)) {
					return objectTypeID;
				}
			}
		}
		return null;
	}
}
