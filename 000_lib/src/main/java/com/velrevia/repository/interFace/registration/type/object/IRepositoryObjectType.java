package com.velrevia.repository.interFace.registration.type.object;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType;

/**
 * A registered object type: its place in the type hierarchy, its attribute sets and the parent
 * relations of its objects.
 */
public interface IRepositoryObjectType extends IRepositoryItemType {

	IRepositoryObjectTypeID getRepositoryObjectTypeID();

	IRepositoryModuleType getModuleType();

	/**
	 * Whether sub types may be declared.
	 */
	boolean canBeDerivedFrom();

	boolean isCategorySupported();

	/**
	 * The super type; null for the base object type.
	 */
	IRepositoryObjectType getAbstractSuperObjectType();

	ICollection_<? extends IRepositoryObjectType> getDirectSubObjectTypes();

	/**
	 * This type and all its sub types that can be instantiated.
	 */
	ICollection_<? extends IRepositoryObjectType> getAllInstanciableObjectTypesOfThisType();

	/**
	 * True for the type itself too.
	 */
	boolean isSubTypeOf(IRepositoryObjectType objectType);

	boolean isSuperTypeOf(IRepositoryObjectType objectType);

	/**
	 * The attribute sets of the type, those inherited included.
	 */
	ICollection_<? extends IRepositoryAttributeSetType> getAttributeSetTypes();

	IRepositoryAttributeSetType getAttributeSetType(IRepositoryAttributeSetTypeID attributeSetTypeID);

	IRepositoryAttributeSetType findAttributeSetType(IRepositoryAttributeSetTypeID attributeSetTypeID);

	/**
	 * The attribute set that holds the property.
	 */
	IRepositoryAttributeSetType getAttributeSetType(IRepositoryPropertyTypeID propertyTypeID);

	IRepositoryAttributeSetType findAttributeSetType(IRepositoryPropertyTypeID propertyTypeID);

	/**
	 * The attribute set holding the properties that identify an object of the type.
	 */
	IRepositoryAttributeSetType getIDAttributeSetType();

	/**
	 * The relations to the types whose objects may be the parents of objects of this type.
	 */
	ICollection_<? extends IParentRepositoryRelationContributionType> getParentRelationContributionTypesToParentObjectTypes();

	/**
	 * The contribution of this type to the parent relation with the given child type: the
	 * attribute set that holds the children.
	 */
	IParentRepositoryRelationContributionType getParentRelationContributionTypeOfChildObjectType(IRepositoryObjectType childObjectType);

	IParentRepositoryRelationContributionType findParentRelationContributionTypeOfChildObjectType(IRepositoryObjectType childObjectType);

	/**
	 * The roles objects of this type can take in cross-link relations.
	 */
	ICollection_<? extends ICrossLinkRepositoryRelationContributionType> getCrossLinkRelationContributionTypes();
}
