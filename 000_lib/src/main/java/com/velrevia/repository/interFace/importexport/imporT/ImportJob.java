/*
 * Holds the editable state of one import on one snapshot and turns it into a repository action.
 * The constructor reads the snippet into imported objects, grouped by type and linked into parent
 * trees, and into cross-link relations. It also looks up which parents and relation ends exist in
 * the snapshot already. Editors then change selections, recognised objects, import modes,
 * categories, target parents, locks and relations to delete. createAction walks the objects
 * parents first and builds an RSAComplexGenericModification, with a message for what it leaves
 * out, and records which snippet files the written values need.
 */
package com.velrevia.repository.interFace.importexport.imporT;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObjectType;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedRelation;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager.GenericModificationTypeManager;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.IGenericModificationObjectType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.manager.IGenericModificationTypeManager;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertyReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The import job of one import, based on one snapshot of the repository imported into: made from
 * the snippet, edited by the import job editors, then turned into one repository action.
 */
class ImportJob implements IImportJob {

	private final IRepositorySnippetRO snippet;
	private final IRepositorySnapshotRO snapshot;
	private final IRepositoryTypeManagerRO typeManager;
	private final IGenericModificationTypeManager genericModificationTypeManager;
	/**
	 * Holds messages of reading the snippet, of building the job and of every createAction call,
	 * plus those the agent adds after a failed execution. It is never cleared.
	 */
	private final MessageSet messages = new MessageSet();
	/**
	 * Every imported object once, in the order added: the snippet's explicit objects first, then
	 * the implicit ones.
	 */
	private final List<ImportedObject> objects = new ArrayList<ImportedObject>();
	/**
	 * Keyed by the canonical string of the type ID, so equal type IDs share one entry; insertion
	 * order keeps the order in which types were first met.
	 */
	private final Map<String, ImportedObjectType> objectTypes = new LinkedHashMap<String, ImportedObjectType>();
	/**
	 * Finds an imported object by its ID in the snippet. IDs are compared by the property sets
	 * they represent, and the first object added with an ID wins.
	 */
	private final IMapRW_<IRepositoryPropertySetSample, ImportedObject> objectsBySourceID = new HashMap_<IRepositoryPropertySetSample, ImportedObject>(
			IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER);
	/**
	 * Cross-link relations of the snippet whose relation type the type manager knows.
	 */
	private final List<ImportedRelation> relations = new ArrayList<ImportedRelation>();
	/**
	 * Locks the job holds, both those editors add and the temporary locks of IDs picked by
	 * makeIDUnique, until releaseLocks.
	 */
	private final List<ILockDeprecated> locks = new ArrayList<ILockDeprecated>();
	/**
	 * Existing relations editors want deleted; a second reference to the same relation is not
	 * added again.
	 */
	private final ISetRW_<ICrossLinkRepositoryRelationReference> relationsToDelete = new HashSet_<ICrossLinkRepositoryRelationReference>(
			ICrossLinkRepositoryRelationReference.REFERENCING_EQUAL_RELATIONS_HASHER);
	/**
	 * Set anew by each createAction call.
	 */
	private final List<IRepositorySnippetRO.IFile> filesToLoad = new ArrayList<IRepositorySnippetRO.IFile>();

	/**
	 * Throws EXNotReproducibleSnapshot when the snapshot is replaced while existing parents and
	 * relation ends are looked up.
	 */
	ImportJob(final IRepositorySnippetRO snippet, final IRepositorySnapshotRO snapshot, final IMessageSet interpretationMessages) throws EXNotReproducibleSnapshot {
		this.snippet = snippet;
		this.snapshot = snapshot;
		this.typeManager = snapshot.getTypeManager();
		this.genericModificationTypeManager = GenericModificationTypeManager.getGenericModificationTypeManager(this.typeManager);
		this.messages.addAll(interpretationMessages);

		// Explicit objects are added first, so an object listed both ways stays explicit, because
		// addObject ignores the second one.
		for (final RepositoryObjectSampleWithParentObjectReference object : snippet.getExplicitObjects()) {
			addObject(object, true);
		}
		for (final RepositoryObjectSampleWithParentObjectReference object : snippet.getImplicitObjects()) {
			addObject(object, false);
		}
		// Parents are linked only after all objects are known, so a child may come before its
		// parent in the snippet.
		for (final ImportedObject object : this.objects) {
			final IRepositoryObjectReference parentReference = object.sampleWithParent.getParentObjectReference();
			if (parentReference != null) {
				// When the parent is in the snippet, the two are linked into one tree and the
				// child is later imported under the parent's target.
				final ImportedObject parent = this.objectsBySourceID.getByKey(parentReference.getObjectID());
				if (parent != null) {
					object.parent = parent;
					parent.children.add(object);
				} else if (findExistingObject(parentReference.getObjectTypeID() == null ? null : this.typeManager.findObjectType(parentReference.getObjectTypeID()),
						parentReference.getObjectID()) != null) {
					// A parent that is not in the snippet but exists in the snapshot becomes the
					// default target parent. With neither, the target parent stays null until an
					// editor sets one, and createAction reports ImportJob.NoTargetForObject for
					// the object if it is to be created.
					object.targetParentObject = parentReference;
				}
			}
		}
		// Relations of unknown types are dropped with a warning; the others are selected by
		// default.
		for (final ICrossLinkRepositoryRelationSample relationSample : snippet.getCrossLinkRelations()) {
			final ICrossLinkRepositoryRelationType relationType = this.typeManager.findCrossLinkRelationType(relationSample.getRelationTypeID());
			if (relationType == null) {
				this.messages.add(MessageLevel.WARNING, null, "ImportJob.RelationTypeUnknown", relationSample.getRelationTypeID().toCanonicalString()); //$NON-NLS-1$
			} else {
				this.relations.add(new ImportedRelation(relationSample, relationType));
			}
		}
	}

	private void addObject(final RepositoryObjectSampleWithParentObjectReference sampleWithParent, final boolean explicit) {
		final IRepositoryObjectSample sample = sampleWithParent.getObjectSample();
		final IRepositoryObjectType objectType = this.typeManager.findObjectType(sample.getObjectTypeID());
		// Objects of unknown types are dropped with a warning and never become parents, so their
		// children look for that parent in the snapshot instead.
		if (objectType == null) {
			this.messages.add(MessageLevel.WARNING, sample, "ImportJob.ObjectTypeUnknown", sample.getObjectTypeID().toCanonicalString()); //$NON-NLS-1$
			return;
		}
		final IRepositoryPropertySetSample sourceObjectID = sample.getObjectID(this.typeManager);
		// A second object with an ID already seen is ignored without a message.
		if (this.objectsBySourceID.containsKey(sourceObjectID)) {
			return;
		}
		// Objects are grouped per type under the type ID's canonical string; the group is made
		// when the first object of the type arrives.
		final String typeKey = objectType.getRepositoryObjectTypeID().toCanonicalString();
		ImportedObjectType importedObjectType = this.objectTypes.get(typeKey);
		if (importedObjectType == null) {
			importedObjectType = new ImportedObjectType(objectType);
			this.objectTypes.put(typeKey, importedObjectType);
		}
		final ImportedObject object = new ImportedObject(sampleWithParent, sourceObjectID, importedObjectType, explicit);
		importedObjectType.objects.add(object);
		this.objects.add(object);
		this.objectsBySourceID.put(sourceObjectID, object);
	}

	/**
	 * The object of the snapshot with the ID, of the type or a sub type; null if there is none.
	 */
	private IRepositoryObject findExistingObject(final IRepositoryObjectType objectType, final IRepositoryPropertySetSample objectID) throws EXNotReproducibleSnapshot {
		// A null type, as for an unknown type ID, gives null without asking the snapshot.
		return objectType == null ? null : this.snapshot.findRepositoryObject(objectType, objectID);
	}

	@Override
	public IRepositorySnippetRO getRepositorySnippet() {
		return this.snippet;
	}

	@Override
	public IRepositoryTypeManagerRO getTypeManager() {
		return this.typeManager;
	}

	@Override
	public Collection<? extends IImportedObjectType> getImportedObjectTypes() {
		return Collections.unmodifiableCollection(this.objectTypes.values());
	}

	@Override
	public Collection<? extends IImportedObject> getImportedObjects() {
		return Collections.unmodifiableList(this.objects);
	}

	@Override
	public Collection<? extends IImportedRelation> getImportedRelations() {
		return Collections.unmodifiableList(this.relations);
	}

	@Override
	public MessageSet getMessages() {
		// This is the set itself, not a copy: the agent adds execution messages to it and reads it
		// for display.
		return this.messages;
	}

	@Override
	public void addLock(final ILockDeprecated lock) {
		this.locks.add(lock);
	}

	@Override
	public void addRelationToDelete(final ICrossLinkRepositoryRelationReference relation) {
		this.relationsToDelete.add(relation);
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationReference> getRelationsToDelete() {
		// The same set is handed to the action createAction makes.
		return this.relationsToDelete;
	}

	/**
	 * Releases every lock gathered, in the order added, and forgets them; the agent calls this
	 * once per try, whatever the outcome.
	 */
	void releaseLocks() {
		for (final ILockDeprecated lock : this.locks) {
			lock.release();
		}
		this.locks.clear();
	}

	/**
	 * The files the values of the last action made refer to.
	 */
	List<IRepositorySnippetRO.IFile> getFilesToLoad() {
		return this.filesToLoad;
	}

	/**
	 * The action carrying out the job as it is now; what cannot be imported is left out with a
	 * message.
	 */
	RSAComplexGenericModification createAction() throws EXNotReproducibleSnapshot {
		// Collections of the action: objects to create with their target parents, and the changed
		// properties and categories of merged objects.
		final IListRW_<RepositoryObjectSampleWithParentObjectReference> objectsToCreate = new ArrayList_<RepositoryObjectSampleWithParentObjectReference>();
		final IMapRW_<IRepositoryPropertyReference, IRepositoryPropertySample> propertiesToModify = new HashMap_<IRepositoryPropertyReference, IRepositoryPropertySample>(
				IRepositoryPropertyReference.REFERENCES_EQUAL_PROPERTY_HASHER);
		final IMapRW_<IRepositoryObjectReference, IRepositoryObjectTypeCategoryID> categoriesToModify = new HashMap_<IRepositoryObjectReference, IRepositoryObjectTypeCategoryID>(
				IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER);
		final List<ImportedObject> importedObjects = new ArrayList<ImportedObject>();
		// Keys objectID#propertyTypeID of each property this action writes; the occurrence step
		// below only sets occurrences for containing properties listed here.
		final ISetRW_<String> modifiedOrCreatedProperties = new HashSet_<String>();
		// Canonical IDs of the files that written values refer to, used at the end to choose
		// filesToLoad.
		final ISetRW_<String> fileIDs = new HashSet_<String>();
		// ID property values given to new objects so far in this call, so that two new objects do
		// not end up with the same value.
		final List<IRepositoryData> idValuesOfNewObjects = new ArrayList<IRepositoryData>();

		// Parents come before their children, so when a child is reached it is already known
		// whether its parent made it into importedObjects. A child whose snippet parent was left
		// out for any reason is left out too, without a message of its own.
		for (final ImportedObject object : getObjectsParentsFirst()) {
			if (!object.selected || (object.parent != null && !importedObjects.contains(object.parent))) {
				continue;
			}
			// The target parent is the parent's target reference when the parent is in the snippet
			// (its new ID, or the recognised object's ID when merged), otherwise the target parent
			// set on the object.
			final IRepositoryObjectReference targetParent = object.parent != null ? object.parent.getTargetObjectReference() : object.targetParentObject;
			// A merge modifies only properties whose values differ from the recognised object and
			// does not use the target parent.
			if (object.getImportMode() == IImportedObject.ImportMode.MERGE) {
				final IRepositoryObject existingObject = object.recognisedObject;
				final IRepositoryObjectReference targetReference = object.getTargetObjectReference();
				for (final Tuple<IRepositoryPropertyType, IRepositoryPropertySample> typeAndSample : getImportedPropertySamples(object, false)) {
					final IRepositoryPropertyType propertyType = typeAndSample.getT1();
					final IRepositoryPropertySample propertySample = typeAndSample.getT2();
					final IRepositoryData existingValue = existingObject.getAttributeSet(propertyType.getAttributeSetType()).getProperty(propertyType).getValue();
					// Values equal by RepositorySamples.isEqual are skipped, so merging an
					// unchanged object writes nothing and loads none of its files.
					if (!RepositorySamples.isEqual(existingValue, propertySample.getValue())) {
						propertiesToModify.put(new RepositoryPropertyReference(targetReference, propertyType.getRepositoryPropertyTypeID()), propertySample);
						modifiedOrCreatedProperties.add(createPropertyKey(object.getTargetObjectID(), propertyType.getRepositoryPropertyTypeID()));
						addFile(propertySample.getValue(), fileIDs);
					}
				}
				// The category changes only when an editor assigned one and it differs from the
				// recognised object's; an assigned null counts as different from any existing
				// category.
				if (object.categoryAssigned && !isEqual(object.assignedCategoryID, existingObject.getObjectTypeCategory() == null ? null
						: existingObject.getObjectTypeCategory().getObjectTypeCategoryID())) {
					categoriesToModify.put(targetReference, object.assignedCategoryID);
				}
			} else {
				// Creating needs both a target parent and a target ID; without either the object
				// is left out with an error, and so are its descendants.
				if (targetParent == null) {
					this.messages.add(MessageLevel.ERROR, object.getObjectSample(), "ImportJob.NoTargetForObject"); //$NON-NLS-1$
					continue;
				}
				final IRepositoryPropertySetSample targetObjectID = object.getTargetObjectID();
				if (targetObjectID == null) {
					this.messages.add(MessageLevel.ERROR, object.getObjectSample(), "ImportJob.ObjectTypeNotCreatable"); //$NON-NLS-1$
					continue;
				}
				// The new object's values start from the properties of its allocated target ID;
				// the imported values are then put over them by property type ID.
				final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
						IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
				for (final IRepositoryPropertyTypeID propertyTypeID : targetObjectID.getPropertyTypeIDs()) {
					propertySamples.put(propertyTypeID, targetObjectID.getPropertySample(propertyTypeID));
				}
				for (final Tuple<IRepositoryPropertyType, IRepositoryPropertySample> typeAndSample : getImportedPropertySamples(object, true)) {
					final IRepositoryPropertyType propertyType = typeAndSample.getT1();
					final IRepositoryPropertySample propertySample = typeAndSample.getT2();
					propertySamples.put(propertyType.getRepositoryPropertyTypeID(), propertySample);
					modifiedOrCreatedProperties.add(createPropertyKey(targetObjectID, propertyType.getRepositoryPropertyTypeID()));
					addFile(propertySample.getValue(), fileIDs);
				}
				// A taken ID property value is replaced here; if the lock for the new value is
				// denied, the object is left out with that message.
				try {
					makeIDUnique(object, propertySamples, targetParent, idValuesOfNewObjects);
				} catch (final EXLockDenied e) {
					this.messages.add(e, object.getObjectSample());
					continue;
				}
				// The category is set only when an editor assigned one, otherwise null.
				objectsToCreate.add(new RepositoryObjectSampleWithParentObjectReference(new RepositoryObjectSample(object.getObjectType().getRepositoryObjectTypeID(),
						object.categoryAssigned ? object.assignedCategoryID : null, propertySamples), targetParent));
			}
			// Only objects that reach this line count as imported for their children, for the
			// relations and occurrences below, and for target IDs.
			importedObjects.add(object);
		}

		final IListRW_<ICrossLinkRepositoryRelationSample> relationsToCreate = new ArrayList_<ICrossLinkRepositoryRelationSample>();
		for (final ImportedRelation relation : this.relations) {
			if (relation.selected) {
				// Null when an end is a snippet object that was not imported, or an object that
				// was neither in the snippet nor found in the snapshot when the job was built.
				final ICrossLinkRepositoryRelationSample targetRelation = relation.getTargetRelationSample(importedObjects);
				if (targetRelation == null) {
					this.messages.add(MessageLevel.INFORMATION, null, "ImportJob.RelationEndMissing", relation.relationType.getRepositoryRelationTypeID().toCanonicalString()); //$NON-NLS-1$
				} else if (!this.genericModificationTypeManager.isCreatableAndDeletableGenerically(relation.relationType)) {
					this.messages.add(MessageLevel.WARNING, null, "ImportJob.RelationTypeNotCreatable", relation.relationType.getRepositoryRelationTypeID().toCanonicalString()); //$NON-NLS-1$
				} else if (!relation.linksNewObject(importedObjects) && existsRelation(relation.relationType, targetRelation)) {
					// the relation is there already
				} else {
					// A relation is created when it links an object created by this action or when
					// the snapshot has no such relation yet. A relation between existing objects
					// that is already there is skipped without a message.
					relationsToCreate.add(targetRelation);
				}
			}
		}

		// One list of occurrences per occurrence contribution, that is, per occurrence relation
		// contribution type and containing object ID, as compared by the hasher below.
		final IMapRW_<OccurrenceRelationContribution, IListRW_<IOccurrenceRepositoryRelationSample>> occurrencesToSet = new HashMap_<OccurrenceRelationContribution, IListRW_<IOccurrenceRepositoryRelationSample>>(
				OCCURRENCE_RELATION_CONTRIBUTION_HASHER);
		for (final IOccurrenceRepositoryRelationSample occurrence : this.snippet.getOccurrenceRelations()) {
			final ImportedObject containingObject = this.objectsBySourceID.getByKey(occurrence.getObjectIDofOccurrenceContainingObject());
			final IOccurrenceRepositoryRelationType relationType = this.typeManager.findOccurrenceRelationType(occurrence.getRelationTypeID());
			// Occurrences count only when the containing object was imported and the relation type
			// is known; the others are skipped without a message.
			if (containingObject == null || !importedObjects.contains(containingObject) || relationType == null) {
				continue;
			}
			final IRepositoryPropertyType containingPropertyType = relationType.getOccurrenceRelationContributionType().getRelatedPropertyType();
			final IRepositoryPropertySetSample containingObjectID = containingObject.getTargetObjectID();
			// Occurrences are set only for containing properties this action writes, so none are
			// set for a merged object whose containing value did not change.
			if (!modifiedOrCreatedProperties.contains(createPropertyKey(containingObjectID, containingPropertyType.getRepositoryPropertyTypeID()))) {
				continue;
			}
			// The occurring object may be an imported object, by its target ID, or an existing
			// object of the related type; with neither, the occurrence is dropped with a warning.
			final IRepositoryPropertySetSample occurringObjectID = getTargetObjectID(occurrence.getObjectIDofOccuringObject(),
					relationType.getOccurringRelationContributionType().getRelatedObjectType(), importedObjects);
			if (occurringObjectID == null) {
				this.messages.add(MessageLevel.WARNING, containingObject.getObjectSample(), "ImportJob.OccurringObjectMissing"); //$NON-NLS-1$
				continue;
			}
			final OccurrenceRelationContribution contribution = new OccurrenceRelationContribution(relationType.getOccurrenceRelationContributionType(), containingObjectID);
			IListRW_<IOccurrenceRepositoryRelationSample> occurrencesOfContribution = occurrencesToSet.getByKey(contribution);
			if (occurrencesOfContribution == null) {
				occurrencesOfContribution = new ArrayList_<IOccurrenceRepositoryRelationSample>();
				occurrencesToSet.put(contribution, occurrencesOfContribution);
			}
			// Occurrence IDs come from the snippet, while the containing ID is the target one,
			// such as the new ID of a created object.
			occurrencesOfContribution.add(new OccurrenceRepositoryRelationSample(relationType.getRepositoryRelationTypeID(), containingObjectID, occurrence.getOccurrenceID(),
					occurringObjectID));
		}

		// Cleared first so the list belongs to the last action made. A snippet file stays only if
		// a value written by this action refers to its ID.
		this.filesToLoad.clear();
		for (final IRepositorySnippetRO.IFile file : this.snippet.getFiles()) {
			if (fileIDs.contains(file.getFileID().toCanonicalString())) {
				this.filesToLoad.add(file);
			}
		}

		return new RSAComplexGenericModification(this.relationsToDelete, null, objectsToCreate, relationsToCreate, null, propertiesToModify, categoriesToModify, occurrencesToSet);
	}

	/**
	 * Contribution types are compared by identity, so equal contributions need the same type
	 * instance; object IDs are compared by the property sets they represent. The hash combines
	 * both parts with XOR to match.
	 */
	private static final IHasher_<OccurrenceRelationContribution> OCCURRENCE_RELATION_CONTRIBUTION_HASHER = new IHasher_<OccurrenceRelationContribution>() {
		@Override
		public int getHashCode(final OccurrenceRelationContribution contribution) {
			return System.identityHashCode(contribution.getOccurrenceRCType())
					^ IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.getHashCode(contribution.getOccurrenceContainingObjectObjectID());
		}

		@Override
		public boolean isEqual(final OccurrenceRelationContribution contribution1, final OccurrenceRelationContribution contribution2) {
			return contribution1.getOccurrenceRCType() == contribution2.getOccurrenceRCType()
					&& IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(contribution1.getOccurrenceContainingObjectObjectID(),
							contribution2.getOccurrenceContainingObjectObjectID());
		}
	};

	/**
	 * Two null IDs are equal; otherwise both must be non-null with the same canonical string.
	 */
	private static boolean isEqual(final IRepositoryObjectTypeCategoryID categoryID1, final IRepositoryObjectTypeCategoryID categoryID2) {
		return categoryID1 == null ? categoryID2 == null : categoryID2 != null && categoryID1.toCanonicalString().equals(categoryID2.toCanonicalString());
	}

	/**
	 * The object part is the ID's string form. getTargetObjectID returns the same cached ID on
	 * each call, so the object loop and the occurrence loop build their keys from the same ID.
	 */
	private static String createPropertyKey(final IRepositoryPropertySetSample objectID, final IRepositoryPropertyTypeID propertyTypeID) {
		return objectID + "#" + propertyTypeID.toCanonicalString();
	}

	/**
	 * Only values of the file data type that name a file ID count; null values and other data
	 * types are ignored.
	 */
	private static void addFile(final IRepositoryData value, final ISetRW_<String> fileIDs) {
		if (value != null && value.getDataType() instanceof RDTFile && ((RDTFile) value.getDataType()).dataToFileID(value) != null) {
			fileIDs.add(((RDTFile) value.getDataType()).dataToFileID(value).toCanonicalString());
		}
	}

	/**
	 * The values of the object the import takes over: those of the properties the object's type
	 * has with the same data type, without the object ID; without the ID property too when the
	 * object is merged.
	 */
	private List<Tuple<IRepositoryPropertyType, IRepositoryPropertySample>> getImportedPropertySamples(final ImportedObject object, final boolean forNewObject) {
		final List<Tuple<IRepositoryPropertyType, IRepositoryPropertySample>> result = new ArrayList<Tuple<IRepositoryPropertyType, IRepositoryPropertySample>>();
		final IRepositoryPropertySetSample propertySetSample = object.getObjectSample().getPropertySetSample();
		final IRepositoryAttributeSetType idAttributeSetType = object.getObjectType().getIDAttributeSetType();
		for (final IRepositoryPropertyTypeID propertyTypeID : propertySetSample.getPropertyTypeIDs()) {
			final IRepositoryAttributeSetType attributeSetType = object.getObjectType().findAttributeSetType(propertyTypeID);
			final IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(propertyTypeID);
			// Property types the object's type does not have, and those of its ID attribute set
			// (the object ID), are skipped without a message.
			if (attributeSetType == null || attributeSetType == idAttributeSetType) {
				continue;
			}
			final IRepositoryPropertyType propertyType = attributeSetType.getPropertyType(propertyTypeID);
			// A null value, or one of a different data type than the target property, is not taken
			// over and causes a warning.
			if (propertySample.getValue() == null || propertySample.getValue().getDataType() != propertyType.getDataType()) {
				this.messages.add(MessageLevel.WARNING, object.getObjectSample(), "ImportJob.ValueNotTakenOver", propertyTypeID.toCanonicalString()); //$NON-NLS-1$
				continue;
			}
			// For a merge the ID property keeps the recognised object's value; new objects keep
			// the imported one, which makeIDUnique may still replace.
			if (!forNewObject && propertyType.getIDType().getType() == RepositoryPropertyTypeIDType.Type.IS_ID) {
				continue;
			}
			result.add(new Tuple<IRepositoryPropertyType, IRepositoryPropertySample>(propertyType, propertySample));
		}
		return result;
	}

	/**
	 * A new object whose ID property value is taken already gets the next free one.
	 */
	private void makeIDUnique(final ImportedObject object, final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples,
			final IRepositoryObjectReference targetParent, final List<IRepositoryData> idValuesOfNewObjects) throws EXNotReproducibleSnapshot, EXLockDenied {
		// Types without an ID property, and objects whose ID value is missing, null or of a
		// different data type, are left as they are.
		final IRepositoryPropertyTypeID idPropertyTypeID = RepositoryObjectTypes.findIDPropertyTypeID(object.getObjectType());
		if (idPropertyTypeID == null) {
			return;
		}
		final IRepositoryPropertySample idSample = propertySamples.getByKey(idPropertyTypeID);
		final IRepositoryPropertyType idPropertyType = RepositoryObjectTypes.getPropertyType(object.getObjectType(), idPropertyTypeID);
		if (idSample == null || idSample.getValue() == null || idSample.getValue().getDataType() != idPropertyType.getDataType()) {
			return;
		}
		// A value is taken when an object of the snapshot has it or a new object earlier in this
		// createAction call got it. Example: two new objects both carry ID value 7 and the
		// snapshot has none. The first keeps 7 and records it; the second finds 7 recorded and
		// gets the next free value.
		boolean taken = this.snapshot.findObjectByIDProperty(idPropertyType, idSample.getValue()) != null;
		for (final IRepositoryData idValue : idValuesOfNewObjects) {
			taken |= RepositorySamples.isEqual(idValue, idSample.getValue());
		}
		if (taken) {
			final IGenericModificationObjectType genericModificationObjectType = this.genericModificationTypeManager.getGenericModificationObjectType(object.getObjectType());
			// The next free value is asked for under the target parent. A parent not found in the
			// snapshot, such as one created in this same action, falls back to the root object.
			IRepositoryObject parentObject = findExistingObject(this.typeManager.findObjectType(targetParent.getObjectTypeID()), targetParent.getObjectID());
			if (parentObject == null) {
				parentObject = this.snapshot.getRepositoryRootObject();
			}
			final IIDSampleAndLockDeprecated newID = genericModificationObjectType.getNextFreeObjectID(idPropertyType, parentObject);
			// A temporary lock that comes with the new ID is kept with the job's other locks until
			// releaseLocks.
			if (newID.getTemporaryLock() != null) {
				addLock(newID.getTemporaryLock());
			}
			propertySamples.put(idPropertyTypeID, new RepositoryPropertySample(newID.getIDSample()));
			// The value is recorded in either case, so later new objects in this call see it as
			// taken.
			idValuesOfNewObjects.add(newID.getIDSample());
		} else {
			idValuesOfNewObjects.add(idSample.getValue());
		}
	}

	/**
	 * Looks for a relation of the type that joins the same objects in the same roles. One hit is
	 * enough, so the iteration is aborted after the first; a missing cross-link target counts as
	 * no relation, so the relation gets created.
	 */
	private boolean existsRelation(final ICrossLinkRepositoryRelationType relationType, final ICrossLinkRepositoryRelationSample relation) throws EXNotReproducibleSnapshot {
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		for (final IRepositoryRelationContributionRoleID roleID : relation.getRelationContributionRoleIDs()) {
			roleID2ObjectID.put(roleID, relation.getObjectID(roleID));
		}
		try {
			final IRepositoryIterator_ICrossLinkRepositoryRelation i = this.snapshot.findCrossLinkRelations(relationType, roleID2ObjectID);
			final boolean exists = i.hasNext();
			if (exists) {
				i.abortIteration();
			}
			return exists;
		} catch (final EXMissingCrossLinkTarget e) {
			return false;
		}
	}

	/**
	 * The ID an object of the snippet has after the import: that of the imported object, or the
	 * same ID if the object exists; null otherwise.
	 */
	private IRepositoryPropertySetSample getTargetObjectID(final IRepositoryPropertySetSample sourceObjectID, final IRepositoryObjectType objectType,
			final List<ImportedObject> importedObjects) throws EXNotReproducibleSnapshot {
		// An object of the snippet answers for itself, with its target ID if imported and null if
		// not, without looking at the snapshot. Any other ID counts only when the snapshot has an
		// object of the type with that ID, and that object keeps its ID.
		final ImportedObject importedObject = this.objectsBySourceID.getByKey(sourceObjectID);
		if (importedObject != null) {
			return importedObjects.contains(importedObject) ? importedObject.getTargetObjectID() : null;
		}
		return findExistingObject(objectType, sourceObjectID) == null ? null : sourceObjectID;
	}

	/**
	 * Depth-first, with each parent right before its subtree; roots, meaning objects without a
	 * parent in the snippet, come in the order the objects were added.
	 */
	private List<ImportedObject> getObjectsParentsFirst() {
		final List<ImportedObject> result = new ArrayList<ImportedObject>();
		for (final ImportedObject object : this.objects) {
			if (object.parent == null) {
				addWithDescendants(object, result);
			}
		}
		return result;
	}

	private static void addWithDescendants(final ImportedObject object, final List<ImportedObject> result) {
		result.add(object);
		for (final ImportedObject child : object.children) {
			addWithDescendants(child, result);
		}
	}

	/**
	 * Groups the imported objects of one type in the order they were added; addObject makes one
	 * group per type.
	 */
	private class ImportedObjectType implements IImportedObjectType {

		private final IRepositoryObjectType objectType;
		private final List<ImportedObject> objects = new ArrayList<ImportedObject>();

		ImportedObjectType(final IRepositoryObjectType objectType) {
			this.objectType = objectType;
		}

		@Override
		public IRepositoryObjectType getObjectType() {
			return this.objectType;
		}

		@Override
		public Collection<? extends IImportedObject> getObjects() {
			return Collections.unmodifiableList(this.objects);
		}

		@Override
		public Collection<? extends IImportedObject> getRootObjects() {
			// A new list on each call: the objects of this type without a parent in the snippet,
			// which may still have a target parent in the snapshot.
			final List<ImportedObject> rootObjects = new ArrayList<ImportedObject>();
			for (final ImportedObject object : this.objects) {
				if (object.parent == null) {
					rootObjects.add(object);
				}
			}
			return rootObjects;
		}
	}

	private class ImportedObject implements IImportedObject {

		private final RepositoryObjectSampleWithParentObjectReference sampleWithParent;
		/**
		 * The object's ID in the snippet, used to find it from relations and occurrences; its ID
		 * after the import comes from getTargetObjectID.
		 */
		private final IRepositoryPropertySetSample sourceObjectID;
		private final ImportedObjectType importedObjectType;
		private final boolean explicit;
		private final List<ImportedObject> children = new ArrayList<ImportedObject>();
		/**
		 * Parent within the snippet; null for roots, which use targetParentObject instead.
		 */
		private ImportedObject parent;
		/**
		 * Every object starts selected; setSelected keeps the snippet parent of a selected object
		 * selected.
		 */
		private boolean selected = true;
		private IRepositoryObjectReference targetParentObject;
		/**
		 * The existing object of the snapshot that this one stands for, as set by an editor; MERGE
		 * requires it.
		 */
		private IRepositoryObject recognisedObject;
		/**
		 * ID of recognisedObject, read when it is set; it is the target ID when the object is
		 * merged.
		 */
		private IRepositoryPropertySetSample recognisedObjectID;
		/**
		 * Starts as CREATE and falls back to it when the recognised object is cleared.
		 */
		private ImportMode importMode = ImportMode.CREATE;
		private IRepositoryObjectTypeCategoryID recognisedCategoryID;
		/**
		 * True once an editor assigned a category, so that an assigned null differs from no
		 * assignment.
		 */
		private boolean categoryAssigned;
		private IRepositoryObjectTypeCategoryID assignedCategoryID;
		/**
		 * Allocated on first need and reused, across createAction calls too, so relations,
		 * occurrences and property keys all see the same new ID.
		 */
		private IRepositoryPropertySetSample newObjectID;

		ImportedObject(final RepositoryObjectSampleWithParentObjectReference sampleWithParent, final IRepositoryPropertySetSample sourceObjectID,
				final ImportedObjectType importedObjectType, final boolean explicit) {
			this.sampleWithParent = sampleWithParent;
			this.sourceObjectID = sourceObjectID;
			this.importedObjectType = importedObjectType;
			this.explicit = explicit;
		}

		@Override
		public IRepositoryObjectSample getObjectSample() {
			return this.sampleWithParent.getObjectSample();
		}

		@Override
		public IRepositoryObjectType getObjectType() {
			return this.importedObjectType.objectType;
		}

		@Override
		public IImportedObjectType getImportedObjectType() {
			return this.importedObjectType;
		}

		@Override
		public boolean isExplicit() {
			return this.explicit;
		}

		@Override
		public IImportedObject getParent() {
			return this.parent;
		}

		@Override
		public List<? extends IImportedObject> getChildren() {
			return Collections.unmodifiableList(this.children);
		}

		@Override
		public boolean isSelected() {
			return this.selected;
		}

		@Override
		public void setSelected(final boolean selected) {
			// Selecting an object selects its ancestors, and deselecting it deselects its
			// descendants. Example: with A parent of B parent of C, deselecting B also deselects
			// C; selecting C again selects B as well, while A stayed selected.
			this.selected = selected;
			if (selected) {
				if (this.parent != null && !this.parent.selected) {
					this.parent.setSelected(true);
				}
			} else {
				for (final ImportedObject child : this.children) {
					child.setSelected(false);
				}
			}
		}

		@Override
		public IRepositoryObjectReference getTargetParentObject() {
			return this.targetParentObject;
		}

		@Override
		public void setTargetParentObject(final IRepositoryObjectReference targetParentObject) {
			this.targetParentObject = targetParentObject;
		}

		@Override
		public IRepositoryObject getRecognisedObject() {
			return this.recognisedObject;
		}

		@Override
		public void setRecognisedObject(final IRepositoryObject recognisedObject) throws EXNotReproducibleSnapshot {
			// The ID is read now, while the snapshot is open. Clearing the object also resets the
			// mode to CREATE, so MERGE does not remain without a recognised object.
			this.recognisedObjectID = recognisedObject == null ? null : RepositoryObjects.getObjectID(recognisedObject);
			this.recognisedObject = recognisedObject;
			if (recognisedObject == null) {
				this.importMode = ImportMode.CREATE;
			}
		}

		@Override
		public ImportMode getImportMode() {
			return this.importMode;
		}

		@Override
		public void setImportMode(final ImportMode importMode) {
			// CREATE can be chosen at any time; MERGE needs a recognised object.
			if (importMode == ImportMode.MERGE && this.recognisedObject == null) {
				throw new IllegalStateException("no recognised object to merge into");
			}
			this.importMode = importMode;
		}

		@Override
		public IRepositoryObjectTypeCategoryID getRecognisedObjectTypeCategoryID() {
			return this.recognisedCategoryID;
		}

		@Override
		public void setRecognisedObjectTypeCategoryID(final IRepositoryObjectTypeCategoryID objectTypeCategoryID) {
			this.recognisedCategoryID = objectTypeCategoryID;
		}

		@Override
		public boolean isObjectTypeCategoryAssigned() {
			return this.categoryAssigned;
		}

		@Override
		public IRepositoryObjectTypeCategoryID getAssignedObjectTypeCategoryID() {
			return this.assignedCategoryID;
		}

		@Override
		public void assignObjectTypeCategoryID(final IRepositoryObjectTypeCategoryID objectTypeCategoryID) {
			this.categoryAssigned = true;
			this.assignedCategoryID = objectTypeCategoryID;
		}

		@Override
		public IRepositoryPropertySetSample getTargetObjectID() {
			// A merged object has the recognised object's ID. Otherwise a new ID is allocated on
			// the first call, but only for types that can be created generically; for other types
			// the ID stays null and the object cannot be created.
			if (this.importMode == ImportMode.MERGE) {
				return this.recognisedObjectID;
			}
			if (this.newObjectID == null) {
				final IGenericModificationObjectType genericModificationObjectType = ImportJob.this.genericModificationTypeManager
						.getGenericModificationObjectType(getObjectType());
				if (genericModificationObjectType != null && genericModificationObjectType.isCreatableGenerically()) {
					this.newObjectID = genericModificationObjectType.allocateNewObjectID();
				}
			}
			return this.newObjectID;
		}

		@Override
		public IRepositoryObjectReference getTargetObjectReference() {
			// Null when there is no target ID, for example for a new object of a type that cannot
			// be created generically.
			final IRepositoryPropertySetSample targetObjectID = getTargetObjectID();
			return targetObjectID == null ? null : new RepositoryObjectReference(getObjectType().getRepositoryObjectTypeID(), targetObjectID);
		}

		@Override
		public String toString() {
			return getObjectSample().toString();
		}
	}

	private class ImportedRelation implements IImportedRelation {

		private final ICrossLinkRepositoryRelationSample relationSample;
		private final ICrossLinkRepositoryRelationType relationType;
		/**
		 * Ends, by role, that are not objects of the snippet but exist in the snapshot; they are
		 * looked up once, when the job is built.
		 */
		private final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> existingObjectIDs = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		private boolean selected = true;

		ImportedRelation(final ICrossLinkRepositoryRelationSample relationSample, final ICrossLinkRepositoryRelationType relationType) throws EXNotReproducibleSnapshot {
			this.relationSample = relationSample;
			this.relationType = relationType;
			for (final IRepositoryRelationContributionRoleID roleID : relationSample.getRelationContributionRoleIDs()) {
				final IRepositoryPropertySetSample objectID = relationSample.getObjectID(roleID);
				final ICrossLinkRepositoryRelationContributionType contributionType = relationType.findRelationContributionType(roleID);
				// An end counts only when its role is known to the relation type and an object of
				// the role's related type has that ID. Other ends stay unresolved and make
				// getTargetRelationSample give null.
				if (!ImportJob.this.objectsBySourceID.containsKey(objectID) && contributionType != null
						&& findExistingObject(contributionType.getRelatedObjectType(), objectID) != null) {
					this.existingObjectIDs.put(roleID, objectID);
				}
			}
		}

		@Override
		public ICrossLinkRepositoryRelationSample getRelationSample() {
			return this.relationSample;
		}

		@Override
		public ICrossLinkRepositoryRelationType getRelationType() {
			return this.relationType;
		}

		@Override
		public boolean isSelected() {
			return this.selected;
		}

		@Override
		public void setSelected(final boolean selected) {
			this.selected = selected;
		}

		@Override
		public IImportedObject getImportedObject(final IRepositoryRelationContributionRoleID roleID) {
			// Null when the end at the role is not an object of the snippet.
			return ImportJob.this.objectsBySourceID.getByKey(this.relationSample.getObjectID(roleID));
		}

		@Override
		public ICrossLinkRepositoryRelationSample getTargetRelationSample() {
			// Form for editors: ends are resolved against every selected object, whether or not
			// createAction can import it.
			final List<ImportedObject> selectedObjects = new ArrayList<ImportedObject>();
			for (final ImportedObject object : ImportJob.this.objects) {
				if (object.selected) {
					selectedObjects.add(object);
				}
			}
			return getTargetRelationSample(selectedObjects);
		}

		/**
		 * Maps each role to its end's ID after the import, either the target ID of an imported
		 * snippet object or the existing object's ID. Returns null as soon as one end has neither.
		 */
		ICrossLinkRepositoryRelationSample getTargetRelationSample(final List<ImportedObject> importedObjects) {
			final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
					IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
			for (final IRepositoryRelationContributionRoleID roleID : this.relationSample.getRelationContributionRoleIDs()) {
				final ImportedObject object = ImportJob.this.objectsBySourceID.getByKey(this.relationSample.getObjectID(roleID));
				final IRepositoryPropertySetSample targetObjectID;
				if (object != null) {
					targetObjectID = importedObjects.contains(object) ? object.getTargetObjectID() : null;
				} else {
					targetObjectID = this.existingObjectIDs.getByKey(roleID);
				}
				if (targetObjectID == null) {
					return null;
				}
				roleID2ObjectID.put(roleID, targetObjectID);
			}
			return new CrossLinkRepositoryRelationSample(this.relationType.getRepositoryRelationTypeID(), roleID2ObjectID);
		}

		/**
		 * True when any end is a snippet object in CREATE mode; for such a relation createAction
		 * skips the lookup in the snapshot.
		 */
		boolean linksNewObject(final List<ImportedObject> importedObjects) {
			for (final IRepositoryRelationContributionRoleID roleID : this.relationSample.getRelationContributionRoleIDs()) {
				final ImportedObject object = ImportJob.this.objectsBySourceID.getByKey(this.relationSample.getObjectID(roleID));
				if (object != null && object.importMode == IImportedObject.ImportMode.CREATE) {
					return true;
				}
			}
			return false;
		}
	}
}
