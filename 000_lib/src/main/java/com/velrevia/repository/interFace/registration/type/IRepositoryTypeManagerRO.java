/*
 * Gives read access to a repository's registered types, grouped by kind and looked up by the ID
 * types of the declaration package, so callers go from a declared ID to its loaded type. Holders
 * of these types register an IRepositoryTypeManagerListener through getListenerManager to learn
 * when shutdown makes the types unusable.
 */
package com.velrevia.repository.interFace.registration.type;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;

/**
 * The registered types of a repository: the module types loaded from their declarations, with
 * their object, attribute set, property and relation types, and the data types.
 */
public interface IRepositoryTypeManagerRO {

	/**
	 * Per IRepositoryModuleType, only this module type returns non-null root, snapshot and
	 * workspace object types.
	 */
	IRepositoryModuleType getRootModuleType();

	/**
	 * Module types come back as a list, so they have an order, while the other kinds come back as
	 * collections.
	 */
	IList_<? extends IRepositoryModuleType> getAllModuleTypes();

	IRepositoryModuleType getModuleType(IRepositoryModuleTypeID moduleTypeID);

	IRepositoryModuleType findModuleType(IRepositoryModuleTypeID moduleTypeID);

	ICollection_<? extends IRepositoryObjectType> getObjectTypes();

	IRepositoryObjectType getObjectType(IRepositoryObjectTypeID objectTypeID);

	IRepositoryObjectType findObjectType(IRepositoryObjectTypeID objectTypeID);

	ICollection_<? extends ICrossLinkRepositoryRelationType> getCrossLinkRelationTypes();

	ICrossLinkRepositoryRelationType getCrossLinkRelationType(IRepositoryRelationTypeID relationTypeID);

	ICrossLinkRepositoryRelationType findCrossLinkRelationType(IRepositoryRelationTypeID relationTypeID);

	/**
	 * Occurrence relation types offer only this find lookup, with no get variant and no collection
	 * getter.
	 */
	IOccurrenceRepositoryRelationType findOccurrenceRelationType(IRepositoryRelationTypeID relationTypeID);

	/**
	 * Data types can be looked up only by ID here, with no collection getter.
	 */
	IRepositoryDataType getDataType(IRepositoryDataTypeID dataTypeID);

	/**
	 * The listeners held here have dispose called when shutdown runs.
	 */
	ListenerManager<IRepositoryTypeManagerListener> getListenerManager();

	/**
	 * Tells the listeners that the types are no longer valid.
	 */
	void shutdown();
}
