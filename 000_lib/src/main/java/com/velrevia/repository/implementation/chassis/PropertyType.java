/*
 * Wraps a property type declaration together with the attribute set type it belongs to and its
 * resolved data type. Most getters read straight from the declaration, while the type manager,
 * attribute set and data type come from the constructor arguments. The type manager sets the
 * occurring relation contribution afterwards, and only for properties whose declaration names an
 * occurring object type. Identity is the canonical declaration item ID, which equals, hashCode and
 * toString all use.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeUserID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurringRepositoryRelationContributionType;

/**
 * A property type loaded by the chassis; its attribute set is that of the declaring type.
 */
class PropertyType implements IRepositoryPropertyType {

	private final AttributeSetType attributeSetType;
	private final IRepositoryPropertyTypeDeclaration declaration;
	/**
	 * Resolved by the type manager from the declaration's data type ID before construction; it is
	 * not looked up again here.
	 */
	private final IRepositoryDataType dataType;
	/**
	 * Not final: it stays null until setOccuringRelationContributionType is called, and it remains
	 * null for properties without an occurring object type.
	 */
	private IOccurringRepositoryRelationContributionType occuringRelationContributionType;

	PropertyType(final AttributeSetType attributeSetType, final IRepositoryPropertyTypeDeclaration declaration, final IRepositoryDataType dataType) {
		this.attributeSetType = attributeSetType;
		this.declaration = declaration;
		this.dataType = dataType;
	}

	/**
	 * Called by the type manager right after it creates the occurrence relation type for this
	 * property; the property type must exist first because that relation type's ID is derived from
	 * it.
	 */
	void setOccuringRelationContributionType(final IOccurringRepositoryRelationContributionType occuringRelationContributionType) {
		this.occuringRelationContributionType = occuringRelationContributionType;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		return "propertytype:" + getRepositoryPropertyTypeID().toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		// Delegates through the attribute set type, so a property answers with the same type
		// manager as the attribute set it belongs to.
		return this.attributeSetType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryPropertyTypeID getRepositoryPropertyTypeID() {
		return this.declaration.getPropertyTypeID();
	}

	@Override
	public IRepositoryPropertyTypeUserID getPropertyTypeUserID() {
		return this.declaration.getPropertyTypeUserID();
	}

	@Override
	public IRepositoryAttributeSetType getAttributeSetType() {
		return this.attributeSetType;
	}

	@Override
	public IRepositoryDataType getDataType() {
		return this.dataType;
	}

	@Override
	public IRepositoryDataTypeParameters getDataTypeParameters() {
		return this.declaration.getDataTypeParameters();
	}

	@Override
	public RepositoryPropertyTypeIDType getIDType() {
		return this.declaration.getIDType();
	}

	@Override
	public boolean isCategoryIndependentlyFixProperty() {
		return this.declaration.isCategoryIndependentlyFixProperty();
	}

	@Override
	public IOccurringRepositoryRelationContributionType getOccuringRelationContributionType() {
		return this.occuringRelationContributionType;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: both use the canonical ID, so two instances made from
		// declarations with the same property type ID are equal and hash alike.
		return getCanonicalDeclarationItemID().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PropertyType && ((PropertyType) obj).getCanonicalDeclarationItemID().equals(getCanonicalDeclarationItemID());
	}

	@Override
	public String toString() {
		return getCanonicalDeclarationItemID();
	}
}
