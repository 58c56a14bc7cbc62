package com.velrevia.repository.interFace.data.relation;

import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * Refers to all relations of a type (and its sub types) between the given objects.
 */
public interface ICrossLinkRepositoryRelationsReference {

	IRepositoryRelationTypeID getRelationTypeID();

	IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> getRoleID2ObjectIDMap();
}
