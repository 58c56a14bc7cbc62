/*
 * Describes one side of a relation: the role it plays and the UID of the cockpit data filling it.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public interface IRelationContribution {
	public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID();
	public String getCockpitDataUID();
}
