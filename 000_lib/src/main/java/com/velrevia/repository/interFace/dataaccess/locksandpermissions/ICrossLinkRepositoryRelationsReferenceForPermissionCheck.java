package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import java.util.Map;

/**
 * The relations of a type whose creation or deletion is checked for permission, with the
 * contribution of each role.
 */
public interface ICrossLinkRepositoryRelationsReferenceForPermissionCheck {

	IRepositoryRelationTypeID getRelationTypeID();

	Map<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution> getRelationContributions();
}
