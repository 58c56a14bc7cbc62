/*
 * Represents one object's side of a cross-link relation, tying the relation to the attribute set
 * of that object whose type matches the contribution type's related attribute set type. The
 * attribute set is resolved once in the constructor and held; getObject and getAttributeSet both
 * answer from it, and getRelation returns the relation given at construction.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

public class PlatformAdapterRelationContribution extends PlatformAdapterItem implements ICrossLinkRepositoryRelationContribution {

	private final ICrossLinkRepositoryRelationContributionType repositoryRelationContributionType;
	private final PlatformAdapterCrossLinkRelation relation;
	private final PlatformAdapterAttributeSet attributeSet;

	public PlatformAdapterRelationContribution(final PlatformAdapterSnapshot transaction, final PlatformAdapterCrossLinkRelation relation,
			final ICrossLinkRepositoryRelationContributionType repositoryRelationContributionType, final PlatformAdapterObject object) {

		super(transaction);
		Assert.checkArgumentBeeingNotNull(repositoryRelationContributionType);
		Assert.checkArgumentBeeingNotNull(relation);

		this.repositoryRelationContributionType = repositoryRelationContributionType;
		this.relation = relation;
		// Resolved eagerly, so the object and its attribute sets must already be available when
		// the contribution is built; the object itself is not asserted non-null.
		this.attributeSet = findAttributeSet(object, repositoryRelationContributionType);
	}

	private PlatformAdapterAttributeSet findAttributeSet(final PlatformAdapterObject object, final ICrossLinkRepositoryRelationContributionType wishedRepositoryRelationContributionType) {

		IRepositoryAttributeSetType attributeSetType;
		IRepositoryObjectType objectType = object.getObjectType();
		// The set type is looked up on the object's own type using only the ID of the
		// contribution's related set type, so the object type's declaration is used, not the
		// contribution's instance.
		attributeSetType = objectType.getAttributeSetType(wishedRepositoryRelationContributionType.getRelatedAttributeSetType().getRepositoryAttributeSetTypeID());
		// The object returns its adapter attribute set for that type; whatever it returns,
		// including null, is stored as this contribution's set.
		PlatformAdapterAttributeSet foundAttributeSet = object.getAttributeSetImplementation(attributeSetType);

		return foundAttributeSet;
	}

	public IRepositoryDeclarationItem getType() {
		return getRelationContributionType();
	}

	@Override
	public ICrossLinkRepositoryRelationContributionType getRelationContributionType() {
		return this.repositoryRelationContributionType;
	}

	/**
	 * Gives adapter-internal callers the concrete relation class; getRelation returns the same
	 * instance through the interface type.
	 */
	public PlatformAdapterCrossLinkRelation getRelationImplementation() {
		return this.relation;
	}

	@Override
	public ICrossLinkRepositoryRelation getRelation() throws EXNotReproducibleSnapshot {
		return getRelationImplementation();
	}

	@Override
	public IRepositoryAttributeSet getAttributeSet() throws EXNotReproducibleSnapshot {
		return this.attributeSet;
	}

	/**
	 * The object is reached through the held attribute set, not through the object passed to the
	 * constructor.
	 */
	public IRepositoryObject getObject() throws EXNotReproducibleSnapshot {
		return getAttributeSet().getObject();
	}

}
