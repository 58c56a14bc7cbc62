package com.velrevia.repository.interFace.data.relationcontribution;

import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * The part an object plays in a cross-link relation: the object's attribute set that holds the
 * relation under one role.
 */
public interface ICrossLinkRepositoryRelationContribution extends IRepositoryDataItem {

	ICrossLinkRepositoryRelationContributionType getRelationContributionType();

	ICrossLinkRepositoryRelation getRelation() throws EXNotReproducibleSnapshot;

	IRepositoryAttributeSet getAttributeSet() throws EXNotReproducibleSnapshot;

	IRepositoryObject getObject() throws EXNotReproducibleSnapshot;
}
