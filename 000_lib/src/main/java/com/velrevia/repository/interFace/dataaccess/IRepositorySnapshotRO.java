/*
 * Declares read access to one opened snapshot: lookups of objects by type, ID, ID property or name
 * property, iterators over objects and cross-link relations, lookup of occurrence relations, and
 * category queries. The object and relation lookups throw EXNotReproducibleSnapshot once the
 * snapshot is no longer current, and the snapshot must be closed with closeSnapshot after use.
 */
package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;

/**
 * Read access to the data of one snapshot of a repository. It must be closed after use.
 */
public interface IRepositorySnapshotRO {

	/**
	 * Listeners registered here receive dispose, which their interface ties to the closing of the
	 * snapshot.
	 */
	ListenerManager<IRepositorySnapshotListener> getListenerManager();

	IRepositoryInterfaceRO getRepositoryInterface();

	IRepositoryTypeManagerRO getTypeManager();

	IRepositoryObjectSample getSnapshotInformation();

	IRepositoryObject getRepositoryRootObject() throws EXNotReproducibleSnapshot;

	/**
	 * The object of the type (or a sub type) with the ID; null if there is none.
	 */
	IRepositoryObject findRepositoryObject(IRepositoryObjectType objectType, IRepositoryPropertySetSample objectID) throws EXNotReproducibleSnapshot;

	/**
	 * The iterator holds resources until hasNext returns false or abortIteration is called, so a
	 * caller that stops early must abort it.
	 */
	IRepositoryIterator_IRepositoryObject findAllObjectOfType(IRepositoryObjectType objectType) throws EXNotReproducibleSnapshot;

	IRepositoryObject findObjectByIDProperty(IRepositoryPropertyType idPropertyType, IRepositoryData propertyValue) throws EXNotReproducibleSnapshot;

	/**
	 * Takes the parent object as a further key beside the value of the name property, unlike
	 * findObjectByIDProperty.
	 */
	IRepositoryObject findObjectByNameProperty(IRepositoryPropertyType namePropertyType, IRepositoryData propertyValue, IRepositoryObject parentObject) throws EXNotReproducibleSnapshot;

	/**
	 * The relations of the type and its sub types between the given objects.
	 */
	IRepositoryIterator_ICrossLinkRepositoryRelation findCrossLinkRelations(ICrossLinkRepositoryRelationType relationType, IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID)
			throws EXNotReproducibleSnapshot, EXMissingCrossLinkTarget;

	/**
	 * Takes the same three parts that an IOccurrenceRepositoryRelationReference holds: the
	 * relation type, the ID of the object containing the occurrence, and the occurrence ID.
	 */
	IOccurrenceRepositoryRelation findOccurrenceRelation(IOccurrenceRepositoryRelationType occurenceRelationType, IRepositoryPropertySetSample occurenceContainingObjectID, String occurenceID)
			throws EXNotReproducibleSnapshot;

	/**
	 * The category queries declare no EXNotReproducibleSnapshot, unlike the object lookups above.
	 */
	IList_<IRepositoryObjectTypeCategory> getAllObjectTypeCategoriesForObjectType(IRepositoryObjectType objectType);

	IRepositoryObjectTypeCategory getObjectTypeCategory(IRepositoryObjectTypeCategoryID objectTypeCategoryID);

	/**
	 * RepositoryInterfaces.doWithCurrentSnapshot calls this in a finally block, so a snapshot it
	 * opened is closed whether the processor returns or throws.
	 */
	void closeSnapshot();
}
