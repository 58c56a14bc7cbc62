/*
 * Refers to one property by the reference of its owning object and its property type ID. The
 * fields are stored unchecked and equals is not overridden, so instances compare by identity.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * Refers to a property of an object.
 */
public class RepositoryPropertyReference implements IRepositoryPropertyReference {

	private final IRepositoryObjectReference objectReference;
	private final IRepositoryPropertyTypeID propertyTypeID;

	public RepositoryPropertyReference(final IRepositoryObjectReference objectReference, final IRepositoryPropertyTypeID propertyTypeID) {
		this.objectReference = objectReference;
		this.propertyTypeID = propertyTypeID;
	}

	public RepositoryPropertyReference(final IRepositoryProperty property) throws EXNotReproducibleSnapshot {
		// Builds the object reference from the attribute set's owning object; this reads the
		// object's type and ID and can throw EXNotReproducibleSnapshot.
		this(new RepositoryObjectReference(property.getAttributeSet().getObject()), property.getPropertyType().getRepositoryPropertyTypeID());
	}

	@Override
	public IRepositoryObjectReference getObjectReference() {
		return this.objectReference;
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}
}
