/*
 * Declares a cross-link relation as a live snapshot item. Its contributions are reached by
 * contribution type, and sample copies it into a value that also serves as a reference.
 */
package com.velrevia.repository.interFace.data.relation;

import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * A relation between objects, made of one relation contribution per role of its relation type.
 */
public interface ICrossLinkRepositoryRelation extends IRepositoryDataItem {

	IRepositoryItemType getItemType();

	ICrossLinkRepositoryRelationType getRelationType();

	/**
	 * Returns the contribution for the contribution type of one role. Like sample, it reads the
	 * snapshot, so it can fail once that snapshot is no longer current.
	 */
	ICrossLinkRepositoryRelationContribution getRelationContribution(ICrossLinkRepositoryRelationContributionType relationContributionType) throws EXNotReproducibleSnapshot;

	ICrossLinkRepositoryRelationSample sample() throws EXNotReproducibleSnapshot;

	IRepositoryPropertySetSample getSnapshotIDOfLastModification();
}
