/*
 * Declares the relation type that links stakeholders to stakeholder roles, as a subtype of the
 * base relation type in the cockpit namespace. It also declares the two contribution role IDs,
 * "stakeholder" and "role". Each role ID is built from the relation type ID, so that ID is
 * initialised first.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;

/**
 * IDs of the relation type that assigns roles to stakeholders.
 */
public final class CRTIDsStakeholderStakeholderRole {

	/**
	 * The key segment joins both ends with a hyphen. The object type keys, by contrast, are single
	 * words.
	 */
	public static final RepositoryRelationTypeID RELATION_TYPE_ID = BaseRepositoryRelationTypeID.RELATION_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("stakeholder-stakeholderrole"));
	/**
	 * Names the stakeholder end of the relation. The ID is bound to RELATION_TYPE_ID together with
	 * the key "stakeholder".
	 */
	public static final RepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("stakeholder"));
	/**
	 * Names the role end. Its key is "role", not "stakeholderrole", and it is bound to the same
	 * relation type.
	 */
	public static final RepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_ID_ROLE = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("role"));

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private CRTIDsStakeholderStakeholderRole() {
	}
}
