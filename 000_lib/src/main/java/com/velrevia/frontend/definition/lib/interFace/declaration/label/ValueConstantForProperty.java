/*
 * Holds a constant repository data value for comparison in label conditions. It is paired with the
 * ID of the property type whose data type the constant has.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * A constant value of the data type of a property.
 */
public class ValueConstantForProperty extends Value {
	/**
	 * Only names the data type of the constant here; no property value of the labelled object is
	 * read through this ID.
	 */
	private final IRepositoryPropertyTypeID propertyTypeID;
	private final IRepositoryData value;

	public ValueConstantForProperty(final IRepositoryPropertyTypeID propertyTypeID, final IRepositoryData value) {
		this.propertyTypeID = propertyTypeID;
		this.value = value;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}

	public IRepositoryData getValue() {
		return this.value;
	}
}
