/*
 * Declares the info link relation type ID and its two contribution roles, one for the module data
 * end and one for the model element end. Both role IDs are built from RELATION_TYPE_ID.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.infolink;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;

/**
 * IDs of the relation type that links module data to the model elements it informs about.
 */
public final class CRTIDsInfoLink {

	/**
	 * Built with createSubTypeID on BaseRepositoryRelationTypeID.RELATION_TYPE_ID, keyed
	 * "infolink" in the cockpit name space.
	 */
	public static final RepositoryRelationTypeID RELATION_TYPE_ID = BaseRepositoryRelationTypeID.RELATION_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("infolink"));
	/**
	 * Both roles read RELATION_TYPE_ID while being initialized, and static fields initialize in
	 * textual order, so they must stay below it.
	 */
	public static final RepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_ID_MODULEDATA = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("moduledata"));
	public static final RepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_ID_MODELELEMENT = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("modelelement"));

	private CRTIDsInfoLink() {
	}
}
