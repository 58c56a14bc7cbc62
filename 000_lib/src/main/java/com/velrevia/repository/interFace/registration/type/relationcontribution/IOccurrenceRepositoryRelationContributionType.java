package com.velrevia.repository.interFace.registration.type.relationcontribution;

import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;

/**
 * The occurrence side of an occurrence relation type: the property whose values hold the
 * occurrences.
 */
public interface IOccurrenceRepositoryRelationContributionType extends IRepositoryDeclarationItem {

	IOccurrenceRepositoryRelationType getRelatedRelationType();

	IRepositoryPropertyType getRelatedPropertyType();
}
