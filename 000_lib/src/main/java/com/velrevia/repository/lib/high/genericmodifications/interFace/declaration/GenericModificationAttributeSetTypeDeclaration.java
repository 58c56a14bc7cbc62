/*
 * Abstract holder of one attribute set type ID, which is checked for non-null on construction.
 * Subclasses supply whether its properties may be modified generically, and supply the property
 * declarations.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;

/**
 * The generic modifications of one attribute set of an object type.
 */
public abstract class GenericModificationAttributeSetTypeDeclaration {

	private final IRepositoryAttributeSetTypeID attributeSetTypeID;

	protected GenericModificationAttributeSetTypeDeclaration(final IRepositoryAttributeSetTypeID attributeSetTypeID) {
		Assert.checkArgumentBeeingNotNull(attributeSetTypeID);
		this.attributeSetTypeID = attributeSetTypeID;
	}

	public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
		return this.attributeSetTypeID;
	}

	public abstract boolean arePropertiesModifiableGenerically();

	/**
	 * Each entry names one property by ID and may carry a null default value.
	 */
	public abstract ICollection_<GenericModificationPropertyTypeDeclaration> getPropertyTypeDeclarations();
}
