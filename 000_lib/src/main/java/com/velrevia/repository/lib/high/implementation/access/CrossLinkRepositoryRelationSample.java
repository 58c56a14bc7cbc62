/*
 * Adds no state or behaviour to CrossLinkRepositoryRelationReference. Both constructors forward
 * unchanged, so the map copy, the sampling of a live relation and the hasher-based equality all
 * come from the superclass; the class contributes only the ICrossLinkRepositoryRelationSample
 * type.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * A cross-link relation: its type and the objects taking its roles.
 */
public class CrossLinkRepositoryRelationSample extends CrossLinkRepositoryRelationReference implements ICrossLinkRepositoryRelationSample {

	public CrossLinkRepositoryRelationSample(final IRepositoryRelationTypeID relationTypeID, final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID) {
		super(relationTypeID, roleID2ObjectID);
	}

	/**
	 * Samples every contribution of the relation through the superclass and may throw
	 * EXNotReproducibleSnapshot while reading it.
	 */
	public CrossLinkRepositoryRelationSample(final ICrossLinkRepositoryRelation relation) throws EXNotReproducibleSnapshot {
		super(relation);
	}
}
