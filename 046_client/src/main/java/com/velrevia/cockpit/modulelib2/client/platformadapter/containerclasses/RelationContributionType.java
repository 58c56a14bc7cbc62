/*
 * Describes one contribution to a relation for IRelationContributionType: the role ID, the related
 * object type ID, its cardinality and its labels. All fields are final and set once in the
 * constructor, and the getters return the stored values unchanged and unchecked.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class RelationContributionType implements IRelationContributionType {
	
	private final IRepositoryRelationContributionRoleID relationContributionRoleID;
	private final IRepositoryObjectTypeID objectTypeID;
	private final CardinalityType cardinality;
	/**
	 * The array is kept as passed, and getLabels hands out that same array. Any later edit to it
	 * by a holder of the reference shows up through this object too.
	 */
	private final ILabel[] labels;
	
	
	public RelationContributionType(IRepositoryRelationContributionRoleID relationContributionRoleID, IRepositoryObjectTypeID objectTypeID, CardinalityType cardinality, ILabel[] labels) {
		super();
		this.relationContributionRoleID = relationContributionRoleID;
		this.objectTypeID = objectTypeID;
		this.cardinality = cardinality;
		this.labels = labels;
	}

	
	public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
		return relationContributionRoleID;
	}

	public IRepositoryObjectTypeID getRelatedObjectTypeID() {
		return objectTypeID;
	}

	public CardinalityType getCardinality() {
		return cardinality;
	}

	public ILabel[] getLabels() {
		return labels;
	}


}
