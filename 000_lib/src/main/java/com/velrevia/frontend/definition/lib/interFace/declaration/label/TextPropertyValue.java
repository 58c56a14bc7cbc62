package com.velrevia.frontend.definition.lib.interFace.declaration.label;

import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * The value of a property of the object, as its frontend data type shows it.
 */
public class TextPropertyValue extends Text {
	private final IRepositoryPropertyTypeID propertyTypeID;

	public TextPropertyValue(final IRepositoryPropertyTypeID propertyTypeID) {
		this.propertyTypeID = propertyTypeID;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}
}
