package com.velrevia.repository.interFace.registration.type.relation;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * A registered cross-link relation type: one relation contribution type per role.
 */
public interface ICrossLinkRepositoryRelationType extends IRepositoryItemType {

	IRepositoryRelationTypeID getRepositoryRelationTypeID();

	IRepositoryModuleType getModuleType();

	/**
	 * The super type; null for the base relation type.
	 */
	ICrossLinkRepositoryRelationType getAbstractSuperRelationType();

	/**
	 * This type and all its sub types that can be instantiated.
	 */
	ICollection_<? extends ICrossLinkRepositoryRelationType> getAllInstanciableRelationTypesOfThisType();

	boolean isSubTypeOf(ICrossLinkRepositoryRelationType relationType);

	ICollection_<? extends ICrossLinkRepositoryRelationContributionType> getAllRelationContributionTypes();

	ICrossLinkRepositoryRelationContributionType getRelationContributionType(IRepositoryRelationContributionRoleID roleID);

	ICrossLinkRepositoryRelationContributionType findRelationContributionType(IRepositoryRelationContributionRoleID roleID);
}
