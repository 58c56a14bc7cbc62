/*
 * Immutable implementation of a relation contribution. It pairs a role ID with the UID of the
 * cockpit data filling that role, both stored as given with no checks.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class RelationContribution implements IRelationContribution {
	private final IRepositoryRelationContributionRoleID repositoryContributionRoleID;
	private final String cockpitDataUID;
	
	public RelationContribution(final IRepositoryRelationContributionRoleID repositoryContributionRoleID, final String cockpitDataUID) {
		this.repositoryContributionRoleID = repositoryContributionRoleID;
		this.cockpitDataUID = cockpitDataUID;
	}
	
	public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
		return repositoryContributionRoleID;
	}

	public String getCockpitDataUID() {
		return cockpitDataUID;
	}
}
