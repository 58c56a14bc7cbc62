package com.velrevia.repository.interFace.registration.type.relation;

import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurrenceRepositoryRelationContributionType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurringRepositoryRelationContributionType;

/**
 * A registered occurrence relation type: the relation between a property that shows objects of
 * a type (the occurrence) and those objects (the occurring objects).
 */
public interface IOccurrenceRepositoryRelationType extends IRepositoryItemType {

	IRepositoryRelationTypeID getRepositoryRelationTypeID();

	IOccurrenceRepositoryRelationContributionType getOccurrenceRelationContributionType();

	IOccurringRepositoryRelationContributionType getOccurringRelationContributionType();
}
