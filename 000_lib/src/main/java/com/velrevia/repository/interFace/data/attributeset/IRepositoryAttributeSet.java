/*
 * Access to one attribute set of an object within a snapshot, reached from its object and leading
 * on to its properties, child objects and relation contributions. Most of the reading methods may
 * throw EXNotReproducibleSnapshot. Changing values goes through modify, which can also fail on
 * permissions or locks.
 */
package com.velrevia.repository.interFace.data.attributeset;

import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.relationcontribution.IRepositoryIterator_ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * One attribute set of an object: its properties, the child objects it holds and the relation
 * contributions it takes part in.
 */
public interface IRepositoryAttributeSet extends IRepositoryDataItem {

	IRepositoryAttributeSetType getAttributeSetType();

	IRepositoryObject getObject() throws EXNotReproducibleSnapshot;

	/**
	 * Takes the child object type whose objects the iterator should give.
	 */
	IRepositoryIterator_IRepositoryObject childObjectIterator(IRepositoryObjectType childObjectType) throws EXNotReproducibleSnapshot;

	IRepositoryProperty getProperty(IRepositoryPropertyType repositoryPropertyType) throws EXNotReproducibleSnapshot;

	IRepositoryIterator_ICrossLinkRepositoryRelationContribution relationContributionIterator(ICrossLinkRepositoryRelationContributionType wishedRelationContributionType) throws EXNotReproducibleSnapshot;

	/**
	 * RepositoryObjects.getObjectID calls this on the ID attribute set to get an object's ID
	 * values.
	 */
	IRepositoryPropertySetSample sample() throws EXNotReproducibleSnapshot;

	/**
	 * Takes a whole property set sample as the new value, not single properties.
	 */
	void modify(IRepositoryPropertySetSample newAttributeSetValue) throws EXPermissionDenied, EXLockDenied, EXNotReproducibleSnapshot;

	/**
	 * Gives a snapshot's ID values in the same property set sample form that
	 * RepositorySamples.getSnapshotID returns; unlike the reading methods, it declares no snapshot
	 * exception.
	 */
	IRepositoryPropertySetSample getSnapshotIDOfLastModification();
}
