/*
 * Describes a pattern over cross-link relations: a relation type ID plus a map fixing the objects
 * for some roles. Unlike CrossLinkRepositoryRelationReference, the map is stored as passed rather
 * than copied. equals and hashCode are not overridden, so two instances are equal only when they
 * are the same object.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * Refers to all relations of a type (and its sub types) between the given objects; roles left
 * out may be taken by any object.
 */
public class CrossLinkRepositoryRelationsReference implements ICrossLinkRepositoryRelationsReference {

	private final IRepositoryRelationTypeID relationTypeID;
	private final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID;

	public CrossLinkRepositoryRelationsReference(final IRepositoryRelationTypeID relationTypeID, final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID) {
		Assert.checkArgumentBeeingNotNull(relationTypeID);
		Assert.checkArgumentBeeingNotNull(roleID2ObjectID);
		this.relationTypeID = relationTypeID;
		// Shares the caller's map, so later changes to that map show through
		// getRoleID2ObjectIDMap.
		this.roleID2ObjectID = roleID2ObjectID;
	}

	/**
	 * The relations of the type in which the object takes the role.
	 */
	public static CrossLinkRepositoryRelationsReference createWithOnlyOneContribution(final IRepositoryRelationTypeID relationTypeID, final IRepositoryRelationContributionRoleID roleID,
			final IRepositoryPropertySetSample objectID) {
		// Sized for a single entry and keyed by the role-ID hasher, so lookups compare role IDs
		// the same way as the other role maps in this package.
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(1,
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		// Neither the role ID nor the object ID is checked here; only the type ID and the map
		// itself go through the constructor's null checks.
		roleID2ObjectID.put(roleID, objectID);
		return new CrossLinkRepositoryRelationsReference(relationTypeID, roleID2ObjectID);
	}

	@Override
	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> getRoleID2ObjectIDMap() {
		return this.roleID2ObjectID;
	}
}
