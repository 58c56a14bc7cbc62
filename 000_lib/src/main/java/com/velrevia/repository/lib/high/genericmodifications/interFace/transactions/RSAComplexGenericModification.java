/*
 * Carries the parts of one generic modification action to whatever executes it. The constructor
 * stores each reference as given, with no null checks or copies, and each getter hands back that
 * same reference. Changes a caller makes to a passed collection or map after construction are
 * therefore seen through the getters.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.transactions;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;

/**
 * A repository action made of generic modifications, carried out in this order: the relations
 * and objects to delete, the objects to create, the relations to create, the objects to move,
 * the properties and categories to modify, and the occurrences to change. Each part may be null
 * for none.
 */
public class RSAComplexGenericModification {

	/**
	 * Deletions name existing data by reference only, while the creations below carry full
	 * samples.
	 */
	private final ICollection_<? extends ICrossLinkRepositoryRelationReference> relationsToDelete;
	private final ICollection_<? extends IRepositoryObjectReference> objectsToDelete;
	/**
	 * Each new object comes as a sample together with a reference to its parent object.
	 */
	private final ICollection_<? extends RepositoryObjectSampleWithParentObjectReference> objectsToCreate;
	private final ICollection_<? extends ICrossLinkRepositoryRelationSample> relationsToCreate;
	private final IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectReference> objectsToMove;
	/**
	 * Maps a property reference to the sample of the value it shall hold.
	 */
	private final IMap_<? extends IRepositoryPropertyReference, ? extends IRepositoryPropertySample> propertiesToModify;
	/**
	 * Maps an object reference to the category ID the object shall have.
	 */
	private final IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectTypeCategoryID> categoriesToModify;
	/**
	 * Keyed by OccurrenceRelationContribution, which compares by identity, so two key instances
	 * for the same property and object stay two entries. Each value is the full set of occurrences
	 * afterwards, not a change to the current set.
	 */
	private final IMap_<? extends OccurrenceRelationContribution, ? extends ICollection_<? extends IOccurrenceRepositoryRelationSample>> occurrencesToSet;

	/**
	 * @param objectsToMove new parent by object
	 * @param occurrencesToSet the occurrences each property shall hold afterwards
	 */
	public RSAComplexGenericModification(final ICollection_<? extends ICrossLinkRepositoryRelationReference> relationsToDelete,
			final ICollection_<? extends IRepositoryObjectReference> objectsToDelete, final ICollection_<? extends RepositoryObjectSampleWithParentObjectReference> objectsToCreate,
			final ICollection_<? extends ICrossLinkRepositoryRelationSample> relationsToCreate, final IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectReference> objectsToMove,
			final IMap_<? extends IRepositoryPropertyReference, ? extends IRepositoryPropertySample> propertiesToModify,
			final IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectTypeCategoryID> categoriesToModify,
			final IMap_<? extends OccurrenceRelationContribution, ? extends ICollection_<? extends IOccurrenceRepositoryRelationSample>> occurrencesToSet) {
		// No part is checked; a null argument stays null.
		this.relationsToDelete = relationsToDelete;
		this.objectsToDelete = objectsToDelete;
		this.objectsToCreate = objectsToCreate;
		this.relationsToCreate = relationsToCreate;
		this.objectsToMove = objectsToMove;
		this.propertiesToModify = propertiesToModify;
		this.categoriesToModify = categoriesToModify;
		this.occurrencesToSet = occurrencesToSet;
	}

	/**
	 * Every getter may return null, so callers must test for null before iterating or looking up.
	 */
	public ICollection_<? extends ICrossLinkRepositoryRelationReference> getRelationsToDelete() {
		return this.relationsToDelete;
	}

	public ICollection_<? extends IRepositoryObjectReference> getObjectsToDelete() {
		return this.objectsToDelete;
	}

	public ICollection_<? extends RepositoryObjectSampleWithParentObjectReference> getObjectsToCreate() {
		return this.objectsToCreate;
	}

	public ICollection_<? extends ICrossLinkRepositoryRelationSample> getRelationsToCreate() {
		return this.relationsToCreate;
	}

	public IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectReference> getObjectsToMove() {
		return this.objectsToMove;
	}

	public IMap_<? extends IRepositoryPropertyReference, ? extends IRepositoryPropertySample> getPropertiesToModify() {
		return this.propertiesToModify;
	}

	public IMap_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectTypeCategoryID> getCategoriesToModify() {
		return this.categoriesToModify;
	}

	public IMap_<? extends OccurrenceRelationContribution, ? extends ICollection_<? extends IOccurrenceRepositoryRelationSample>> getOccurrencesToSet() {
		return this.occurrencesToSet;
	}
}
