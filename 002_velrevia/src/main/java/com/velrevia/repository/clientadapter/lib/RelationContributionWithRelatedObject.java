/*
 * Ties a relation contribution role to the adapter object it relates to, giving the parent that
 * object's cockpit data UID while keeping the object itself.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterObject;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class RelationContributionWithRelatedObject extends RelationContribution implements IRelationContributionWithRelatedObject {

	private final PlatformAdapterObject relatedObject;

	public RelationContributionWithRelatedObject(final IRepositoryRelationContributionRoleID repositoryContributionRoleID,
			final PlatformAdapterObject relatedObject) {
		// A null relatedObject throws here, before the field is assigned.
		super(repositoryContributionRoleID, relatedObject.getCockpitDataUID());
		this.relatedObject = relatedObject;
	}

	@Override
	public IRepositoryObject getRelatedObject() {
		// Returns the same instance passed to the constructor, typed as IRepositoryObject.
		return relatedObject;
	}
}
