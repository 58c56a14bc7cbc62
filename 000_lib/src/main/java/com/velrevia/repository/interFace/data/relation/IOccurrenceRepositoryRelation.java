package com.velrevia.repository.interFace.data.relation;

import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;

/**
 * An occurrence of an object in a property of another object (e.g. a model element shown in a
 * plan), identified within that property by its occurrence ID.
 */
public interface IOccurrenceRepositoryRelation extends IRepositoryDataItem {

	IRepositoryItemType getItemType();

	IOccurrenceRepositoryRelationType getRelationType();

	IRepositoryObject getOccuringObject() throws EXNotReproducibleSnapshot;

	IRepositoryProperty getOccurrenceContainingProperty() throws EXNotReproducibleSnapshot;

	String getOccurrenceID();

	IOccurrenceRepositoryRelationSample sample() throws EXNotReproducibleSnapshot;

	IRepositoryPropertySetSample getSnapshotIDOfLastModification();
}
