/*
 * Declares one role within a relation type: its role ID, the object type allowed at that end, its
 * cardinality and its localised labels.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public interface IRelationContributionType {
	public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID();
	public IRepositoryObjectTypeID getRelatedObjectTypeID();
	public CardinalityType getCardinality();
	
	/**
	 * One label per locale, such as the array built by Label.createLabels.
	 */
	public ILabel[] getLabels();
}
