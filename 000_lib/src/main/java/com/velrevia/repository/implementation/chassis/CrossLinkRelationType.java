/*
 * Models a cross-link relation type in a single-inheritance tree. A loader creates it with its own
 * and its super type's ID, links it with setSuperType and adds roles with
 * addRelationContributionType. Lookups walk up the super chain for roles and sub type checks, or
 * down through the collected sub types for instantiable types. Roles are keyed by canonical role
 * ID, so a sub type's role replaces an inherited role with the same ID.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cross-link relation type loaded by the chassis. A role it does not declare itself is taken
 * from its super type.
 */
class CrossLinkRelationType implements ICrossLinkRepositoryRelationType {

	private final ModuleType moduleType;
	private final IRepositoryRelationTypeID relationTypeID;
	/**
	 * Only the ID of the super type; the object itself is set later through setSuperType, and
	 * until then lookups see no super type.
	 */
	private final IRepositoryRelationTypeID superRelationTypeID;
	private final boolean concrete;
	private CrossLinkRelationType superType;
	private final IListRW_<CrossLinkRelationType> subTypes = new ArrayList_<CrossLinkRelationType>();
	private final Map<String, CrossLinkRelationContributionType> relationContributionTypes = new LinkedHashMap<String, CrossLinkRelationContributionType>();

	CrossLinkRelationType(final ModuleType moduleType, final IRepositoryRelationTypeID relationTypeID, final IRepositoryRelationTypeID superRelationTypeID, final boolean concrete) {
		this.moduleType = moduleType;
		this.relationTypeID = relationTypeID;
		this.superRelationTypeID = superRelationTypeID;
		this.concrete = concrete;
	}

	IRepositoryRelationTypeID getSuperRelationTypeID() {
		return this.superRelationTypeID;
	}

	/**
	 * Links both ways by appending this type to the super type's list, so calling it twice for the
	 * same pair lists the sub type twice.
	 */
	void setSuperType(final CrossLinkRelationType superType) {
		this.superType = superType;
		superType.subTypes.add(this);
	}

	void addRelationContributionType(final CrossLinkRelationContributionType contributionType) {
		// A second role with the same canonical ID replaces the first but keeps the first's place
		// in the insertion order.
		this.relationContributionTypes.put(contributionType.getRepositoryRelationContributionRoleID().toCanonicalString(), contributionType);
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		return "relationtype:" + this.relationTypeID.toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.moduleType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryRelationTypeID getRepositoryRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public IRepositoryModuleType getModuleType() {
		return this.moduleType;
	}

	@Override
	public boolean canBeInstanciated() {
		return this.concrete;
	}

	@Override
	public ICrossLinkRepositoryRelationType getAbstractSuperRelationType() {
		return this.superType;
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationType> getAllInstanciableRelationTypesOfThisType() {
		final IListRW_<CrossLinkRelationType> instanciableTypes = new ArrayList_<CrossLinkRelationType>();
		collectInstanciableTypes(instanciableTypes);
		return instanciableTypes;
	}

	/**
	 * Depth-first, with each type before its sub types: an abstract R with concrete sub types R1
	 * (which has a concrete sub type R1a) and R2 yields R1, R1a, R2.
	 */
	private void collectInstanciableTypes(final IListRW_<CrossLinkRelationType> instanciableTypes) {
		if (this.concrete) {
			instanciableTypes.add(this);
		}
		for (final CrossLinkRelationType subType : this.subTypes) {
			subType.collectInstanciableTypes(instanciableTypes);
		}
	}

	@Override
	public boolean isSubTypeOf(final ICrossLinkRepositoryRelationType relationType) {
		// Reflexive, so a type counts as a sub type of itself; the walk ends only when the super
		// chain reaches null.
		for (CrossLinkRelationType type = this; type != null; type = type.superType) {
			if (IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.isEqual(type.relationTypeID, relationType.getRepositoryRelationTypeID())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationContributionType> getAllRelationContributionTypes() {
		// Own roles come first in insertion order, then inherited roles not overridden here, taken
		// recursively from the nearest super type first.
		final IListRW_<CrossLinkRelationContributionType> result = new ArrayList_<CrossLinkRelationContributionType>(this.relationContributionTypes.values());
		if (this.superType != null) {
			for (final ICrossLinkRepositoryRelationContributionType inherited : this.superType.getAllRelationContributionTypes()) {
				if (!this.relationContributionTypes.containsKey(inherited.getRepositoryRelationContributionRoleID().toCanonicalString())) {
					// The cast holds because super types are CrossLinkRelationType too, and their
					// roles are of this class.
					result.add((CrossLinkRelationContributionType) inherited);
				}
			}
		}
		return result;
	}

	@Override
	public ICrossLinkRepositoryRelationContributionType getRelationContributionType(final IRepositoryRelationContributionRoleID roleID) {
		final ICrossLinkRepositoryRelationContributionType contributionType = findRelationContributionType(roleID);
		// Unlike findRelationContributionType, an unknown role here is an argument error rather
		// than a null result.
		Assert.checkArgument(contributionType != null, "unknown role " + roleID.toCanonicalString());
		return contributionType;
	}

	@Override
	public ICrossLinkRepositoryRelationContributionType findRelationContributionType(final IRepositoryRelationContributionRoleID roleID) {
		// This type's own role first, then the role from the nearest super type that declares it.
		ICrossLinkRepositoryRelationContributionType contributionType = this.relationContributionTypes.get(roleID.toCanonicalString());
		if (contributionType == null && this.superType != null) {
			contributionType = this.superType.findRelationContributionType(roleID);
		}
		return contributionType;
	}

	@Override
	public String toString() {
		return this.relationTypeID.toCanonicalString();
	}
}
