/*
 * Presents one attribute set as seen from one object type, carrying the set's ID and conflict type
 * while leaving the property list to the object type. Property types are gathered anew on every
 * call by walking the object type's super chain, so properties declared later show up without
 * refreshing this object. Identity is the canonical ID built from object type and set, so views of
 * the same set from different object types are not equal.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * An attribute set as one object type has it: with the properties this type and its super types
 * declare in it.
 */
class AttributeSetType implements IRepositoryAttributeSetType {

	private final ObjectType objectType;
	private final IRepositoryAttributeSetTypeID attributeSetTypeID;
	private final RepositoryAttributeSetTypeConflictType conflictType;

	AttributeSetType(final ObjectType objectType, final IRepositoryAttributeSetTypeID attributeSetTypeID, final RepositoryAttributeSetTypeConflictType conflictType) {
		this.objectType = objectType;
		this.attributeSetTypeID = attributeSetTypeID;
		this.conflictType = conflictType;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		// For example, object type T and set S give "attributesettype:" followed by T, "/" and S
		// in their canonical forms; equals, hashCode and toString all rest on this string.
		return "attributesettype:" + this.objectType.getRepositoryObjectTypeID().toCanonicalString() + "/" + this.attributeSetTypeID.toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.objectType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryAttributeSetTypeID getRepositoryAttributeSetTypeID() {
		return this.attributeSetTypeID;
	}

	@Override
	public IRepositoryObjectType getObjectType() {
		return this.objectType;
	}

	@Override
	public RepositoryAttributeSetTypeConflictType getConflictType() {
		return this.conflictType;
	}

	@Override
	public ICollection_<? extends IRepositoryPropertyType> getPropertyTypes() {
		final IListRW_<PropertyType> propertyTypes = new ArrayList_<PropertyType>();
		// Super types' properties come first, then this type's, because collectPropertyTypes
		// recurses before adding its own.
		this.objectType.collectPropertyTypes(this.attributeSetTypeID.toCanonicalString(), propertyTypes);
		return propertyTypes;
	}

	@Override
	public IRepositoryPropertyType getPropertyType(final IRepositoryPropertyTypeID propertyTypeID) {
		final IRepositoryPropertyType propertyType = findPropertyType(propertyTypeID);
		// Unlike findPropertyType, an unknown ID here is an argument error rather than a null
		// result.
		Assert.checkArgument(propertyType != null, "unknown property " + propertyTypeID.toCanonicalString());
		return propertyType;
	}

	@Override
	public IRepositoryPropertyType findPropertyType(final IRepositoryPropertyTypeID propertyTypeID) {
		// A linear search that rebuilds the whole list on each call; the first match in
		// super-first order is returned.
		for (final IRepositoryPropertyType propertyType : getPropertyTypes()) {
			if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyType.getRepositoryPropertyTypeID(), propertyTypeID)) {
				return propertyType;
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		return getCanonicalDeclarationItemID().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof AttributeSetType && ((AttributeSetType) obj).getCanonicalDeclarationItemID().equals(getCanonicalDeclarationItemID());
	}

	@Override
	public String toString() {
		return getCanonicalDeclarationItemID();
	}
}
