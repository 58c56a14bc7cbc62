/*
 * Identifies one cross-link relation by its relation type ID plus the object ID taking each role.
 * The main constructor copies the supplied role map into a new map and a parallel set of role IDs,
 * both keyed by the role-ID hasher, so the reference does not follow later changes to the caller's
 * map. The second constructor first reads a live relation through sampleObjectIDs. Equality and
 * hash code both go through the inherited REFERENCING_EQUAL_RELATIONS_HASHER, which keeps them
 * consistent and lets this class decide equality against any other
 * ICrossLinkRepositoryRelationReference implementation.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * Refers to a cross-link relation by its type and the objects taking its roles.
 */
public class CrossLinkRepositoryRelationReference implements ICrossLinkRepositoryRelationReference {

	private final IRepositoryRelationTypeID relationTypeID;
	private final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID;
	/**
	 * Kept beside the map so getRelationContributionRoleIDs can return the role IDs without
	 * building a set on each call.
	 */
	private final ISet_<IRepositoryRelationContributionRoleID> roleIDs;

	public CrossLinkRepositoryRelationReference(final IRepositoryRelationTypeID relationTypeID, final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID) {
		Assert.checkArgumentBeeingNotNull(relationTypeID);
		Assert.checkArgumentBeeingNotNull(roleID2ObjectID);
		this.relationTypeID = relationTypeID;
		// Keys are compared by IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER instead of their own
		// equals, so role IDs that this hasher treats as equal address the same entry.
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectIDRW = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		final ISetRW_<IRepositoryRelationContributionRoleID> roleIDsRW = new HashSet_<IRepositoryRelationContributionRoleID>(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		// Only the entries are copied; the object ID samples themselves are shared with the
		// caller's map.
		for (final IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample> entry : roleID2ObjectID) {
			roleID2ObjectIDRW.put(entry.getKey(), entry.getValue());
			roleIDsRW.add(entry.getKey());
		}
		this.roleID2ObjectID = roleID2ObjectIDRW;
		this.roleIDs = roleIDsRW;
	}

	public CrossLinkRepositoryRelationReference(final ICrossLinkRepositoryRelation relation) throws EXNotReproducibleSnapshot {
		this(relation.getRelationType().getRepositoryRelationTypeID(), sampleObjectIDs(relation));
	}

	/**
	 * Builds one entry per contribution type of the relation's type. For example, a relation type
	 * with a source and a target contribution yields a two-entry map from each role ID to the ID
	 * of the object taking that role. Reading the relation can throw EXNotReproducibleSnapshot,
	 * which propagates to the constructor.
	 */
	static IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> sampleObjectIDs(final ICrossLinkRepositoryRelation relation) throws EXNotReproducibleSnapshot {
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		for (final ICrossLinkRepositoryRelationContributionType contributionType : relation.getRelationType().getAllRelationContributionTypes()) {
			final IRepositoryObject object = relation.getRelationContribution(contributionType).getObject();
			roleID2ObjectID.put(contributionType.getRepositoryRelationContributionRoleID(), RepositoryObjects.getObjectID(object));
		}
		return roleID2ObjectID;
	}

	@Override
	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public ISet_<IRepositoryRelationContributionRoleID> getRelationContributionRoleIDs() {
		return this.roleIDs;
	}

	@Override
	public IRepositoryPropertySetSample getObjectID(final IRepositoryRelationContributionRoleID roleID) {
		return this.roleID2ObjectID.getByKey(roleID);
	}

	@Override
	public int hashCode() {
		return REFERENCING_EQUAL_RELATIONS_HASHER.getHashCode(this);
	}

	@Override
	public boolean equals(final Object obj) {
		// Arguments that are not references, including null, are unequal without consulting the
		// hasher.
		return obj instanceof ICrossLinkRepositoryRelationReference && REFERENCING_EQUAL_RELATIONS_HASHER.isEqual(this, (ICrossLinkRepositoryRelationReference) obj);
	}

	@Override
	public String toString() {
		// Prints the type ID and the role IDs only, so two references that differ only in their
		// objects print alike.
		return this.relationTypeID.toCanonicalString() + this.roleIDs;
	}
}
