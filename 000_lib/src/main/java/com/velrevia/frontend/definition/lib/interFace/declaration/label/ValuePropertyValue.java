/*
 * Stands, within a label condition, for the value of one property of the labelled object, named by
 * its property type ID. Only the ID is kept, not the value itself.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The value of a property of the object.
 */
public class ValuePropertyValue extends Value {
	private final IRepositoryPropertyTypeID propertyTypeID;

	public ValuePropertyValue(final IRepositoryPropertyTypeID propertyTypeID) {
		this.propertyTypeID = propertyTypeID;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}
}
