/*
 * Declares a property as a live item of a snapshot: its type, the attribute set that holds it, its
 * value and the occurrence relations stored in it. Every read except the type can fail once the
 * snapshot is no longer current.
 */
package com.velrevia.repository.interFace.data.property;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * One property of an attribute set.
 */
public interface IRepositoryProperty extends IRepositoryDataItem {

	IRepositoryPropertyType getPropertyType();

	IRepositoryAttributeSet getAttributeSet() throws EXNotReproducibleSnapshot;

	IRepositoryData getValue() throws EXNotReproducibleSnapshot;

	/**
	 * Copies the value into a sample whose getValue declares no EXNotReproducibleSnapshot, so the
	 * value can be kept beyond this snapshot.
	 */
	IRepositoryPropertySample sample() throws EXNotReproducibleSnapshot;

	ICollection_<? extends IOccurrenceRepositoryRelation> getOccurrenceRelations() throws EXNotReproducibleSnapshot;

	IOccurrenceRepositoryRelation getOccurrenceRelation(String occurenceID) throws EXNotReproducibleSnapshot;
}
