/*
 * Identifies the property that a user-defined cockpit attribute type adds to an object type. The
 * identity is a canonical string built once from the object type ID and the attribute type UID.
 * Equality, hashing and toString all use that string. Two instances for the same object type and
 * attribute UID are therefore equal, as is any other property type ID with the same canonical
 * string.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The ID of the property of a user-defined attribute type of the cockpit on an object type.
 */
public class CustomPropertyTypeID implements IRepositoryPropertyTypeID {

	private final IRepositoryObjectTypeID objectTypeID;
	private final IAttributeType attributeType;
	private final String canonicalString;

	public CustomPropertyTypeID(final IRepositoryObjectTypeID objectTypeID, final IAttributeType attributeType) {
		// Both arguments must be non-null, because the canonical string below reads from both of
		// them.
		Assert.checkArgumentBeeingNotNull(objectTypeID);
		Assert.checkArgumentBeeingNotNull(attributeType);
		this.objectTypeID = objectTypeID;
		this.attributeType = attributeType;
		// Example: object type string "T" and attribute UID "a1" give "T#custom:a1". The string is
		// built once here, so hashCode and equals never call the attribute type again.
		this.canonicalString = objectTypeID.toCanonicalString() + "#custom:" + attributeType.getAttributeTypeID().getUID();
	}

	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	public IAttributeType getAttributeType() {
		return this.attributeType;
	}

	public IAttributeTypeID getAttributeTypeID() {
		return this.attributeType.getAttributeTypeID();
	}

	@Override
	public String toCanonicalString() {
		return this.canonicalString;
	}

	@Override
	public int hashCode() {
		return this.canonicalString.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Accepts any IRepositoryPropertyTypeID, not only this class. For equal objects to share a
		// hash code, other implementations must also hash their canonical string.
		return obj instanceof IRepositoryPropertyTypeID && ((IRepositoryPropertyTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
