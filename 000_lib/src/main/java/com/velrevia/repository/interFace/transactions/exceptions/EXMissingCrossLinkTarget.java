/*
 * Reports a cross-link relation whose objects could not all be found. For each role ID it keeps
 * the object ID that was found and the one that was missing, so a handler sees both sides.
 */
package com.velrevia.repository.interFace.transactions.exceptions;

import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * Some objects a cross-link relation should connect do not exist in the snapshot. Unchecked:
 * callers that looked the objects up before need not handle it.
 */
public class EXMissingCrossLinkTarget extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both maps are keyed by the role ID of the relation type's contributions.
	 */
	private final IRepositoryRelationTypeID relationTypeID;
	private final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> existingObjectIDs;
	private final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> missingObjectIDs;

	public EXMissingCrossLinkTarget(final IRepositoryRelationTypeID relationTypeID, final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> existingObjectIDs,
			final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> missingObjectIDs) {
		// The message reads relationTypeID before it is stored, so a null relation type ID fails
		// here with a NullPointerException.
		super("missing objects of a relation of type " + relationTypeID.toCanonicalString());
		this.relationTypeID = relationTypeID;
		// Both maps are stored as given, without a copy, so later changes to them by the thrower
		// show through the getters.
		this.existingObjectIDs = existingObjectIDs;
		this.missingObjectIDs = missingObjectIDs;
	}

	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	public IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> getExistingObjectIDs() {
		return this.existingObjectIDs;
	}

	public IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> getMissingObjectIDs() {
		return this.missingObjectIDs;
	}
}
