package com.velrevia.repository.interFace.registration.type.relationcontribution;

import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;

/**
 * The occurring side of an occurrence relation type: the type of the objects that occur.
 */
public interface IOccurringRepositoryRelationContributionType extends IRepositoryDeclarationItem {

	IOccurrenceRepositoryRelationType getRelatedRelationType();

	IRepositoryObjectType getRelatedObjectType();
}
