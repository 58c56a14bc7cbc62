package com.velrevia.repository.interFace.registration.type.property;

import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeUserID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurringRepositoryRelationContributionType;

/**
 * A registered property type.
 */
public interface IRepositoryPropertyType extends IRepositoryDeclarationItem {

	IRepositoryPropertyTypeID getRepositoryPropertyTypeID();

	IRepositoryPropertyTypeUserID getPropertyTypeUserID();

	IRepositoryAttributeSetType getAttributeSetType();

	IRepositoryDataType getDataType();

	IRepositoryDataTypeParameters getDataTypeParameters();

	RepositoryPropertyTypeIDType getIDType();

	boolean isCategoryIndependentlyFixProperty();

	/**
	 * The occurring side of the occurrence relation of the objects that occur in the values of
	 * this property; null if no objects occur in them.
	 */
	IOccurringRepositoryRelationContributionType getOccuringRelationContributionType();
}
