package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * A property of an attribute set with the value a generically created object gets.
 */
public abstract class GenericModificationPropertyTypeDeclaration {

	private final IRepositoryPropertyTypeID propertyTypeID;

	protected GenericModificationPropertyTypeDeclaration(final IRepositoryPropertyTypeID propertyTypeID) {
		Assert.checkArgumentBeeingNotNull(propertyTypeID);
		this.propertyTypeID = propertyTypeID;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}

	/**
	 * Null if the property has no default value.
	 */
	public abstract IRepositoryData getDefaultValueSample();
}
