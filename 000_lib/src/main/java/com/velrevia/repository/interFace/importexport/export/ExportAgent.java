/*
 * Builds a snippet from the current snapshot of a repository interface in three passes: a walk
 * down from the root objects collects explicit objects, a work-list pass follows relations and
 * occurrences of the chosen types to add implicit or context objects, and a final pass turns
 * everything into samples and copies the referenced files. All state of one run lives in a
 * Compilation created inside the snapshot callback, so each run starts fresh. Objects are keyed by
 * object ID, which removes duplicates across roots, relations and occurrences. Failures surface as
 * ImportExportException with localized messages.
 */
package com.velrevia.repository.interFace.importexport.export;

import com.velrevia.lib.file.tmp.ITempDirectoryProvider;
import com.velrevia.lib.file.tmp.ITempFileProvider;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relationcontribution.IRepositoryIterator_ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFile;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.filters.IRepositoryObjectFilter;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.Messages;
import com.velrevia.repository.interFace.importexport.RepositorySnippetForImport;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXObjectReferenceCannotBeResolved;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Compiles repository snippets out of the current snapshot of a repository interface. The files
 * the values refer to are copied into a new temporary directory of the given provider, so the
 * snippet stays usable without the source's file archive.
 */
public class ExportAgent {

	private final IRepositoryInterfaceRO repositoryInterface;
	/**
	 * May be null; then only exports whose objects refer to no files succeed, because the
	 * temporary directory is only asked for when the first file has to be copied.
	 */
	private final ITempDirectoryProvider tempDirectoryProvider;

	public ExportAgent(final IRepositoryInterfaceRO repositoryInterface, final ITempDirectoryProvider tempDirectoryProvider) {
		Assert.checkArgumentBeeingNotNull(repositoryInterface);
		this.repositoryInterface = repositoryInterface;
		this.tempDirectoryProvider = tempDirectoryProvider;
	}

	/**
	 * The explicit objects are the root objects and, below them, the objects of the types to be
	 * exported that the filter (if any) accepts; a root object of another type only leads to its
	 * children. Relations of the given types take the objects at their other ends along as
	 * implicit objects or name them as context objects; so do the occurrences of the given kinds,
	 * each a tuple of the type of the occurring objects (IRepositoryObjectTypeID) and the property
	 * holding the occurrences (IRepositoryPropertyTypeID).
	 */
	public IRepositorySnippetRO compileRepositorySnippet(final List<? extends IRepositoryObjectReference> rootObjects,
			final Collection<? extends IRepositoryObjectTypeID> objectTypesToBeExported,
			final Collection<? extends IRepositoryRelationTypeID> crossRelationTypesToImplicitObjects,
			final Collection<? extends IRepositoryRelationTypeID> crossRelationTypesToContextObjects, final Collection<?> occurrenceTypesOfImplicitObjects,
			final Collection<?> occurrenceTypesOfContextObjects, final IRepositoryObjectFilter filter) throws ImportExportException {
		// The callback can neither assign local variables nor throw ImportExportException, as its
		// method only declares EXNotReproducibleSnapshot, so the result and any failure travel out
		// through these wrappers and the failure is rethrown after the call.
		final ObjectWrapper<IRepositorySnippetRO> result = new ObjectWrapper<IRepositorySnippetRO>(null);
		final ObjectWrapper<ImportExportException> exception = new ObjectWrapper<ImportExportException>(null);
		try {
			RepositoryInterfaces.doWithCurrentSnapshot(this.repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
					// Clears a failure stored by an earlier run of this callback, so only the
					// outcome of the latest run is rethrown below.
					exception.setWrappedObject(null);
					try {
						final Compilation compilation = new Compilation(snapshot, objectTypesToBeExported, crossRelationTypesToImplicitObjects, crossRelationTypesToContextObjects,
								occurrenceTypesOfImplicitObjects, occurrenceTypesOfContextObjects, filter);
						result.setWrappedObject(compilation.compile(rootObjects));
					} catch (final ImportExportException e) {
						exception.setWrappedObject(e);
					}
				}
			});
		} catch (final IllegalStateException e) {
			// An IllegalStateException from taking the current snapshot becomes a localized export
			// failure, keeping the original as cause.
			throw new ImportExportException(Messages.getString("ExportAgent.NoCurrentSnapshot"), e); //$NON-NLS-1$
		}
		// Rethrown here, outside the callback, where the method's throws clause allows it.
		if (exception.getWrappedObject() != null) {
			throw exception.getWrappedObject();
		}
		return result.getWrappedObject();
	}

	/**
	 * An object taken into the snippet.
	 */
	private static class ExportedObject {

		final IRepositoryObject object;
		/**
		 * True for objects found by the walk down from the roots, false for objects taken along by
		 * relations or occurrences.
		 */
		final boolean explicit;
		/**
		 * Not final: for implicit objects compile fills it in only once all objects are known,
		 * because the parent may be taken along after the child.
		 */
		IRepositoryObjectReference parentReference;

		ExportedObject(final IRepositoryObject object, final boolean explicit, final IRepositoryObjectReference parentReference) {
			this.object = object;
			this.explicit = explicit;
			this.parentReference = parentReference;
		}
	}

	/**
	 * One compilation on one snapshot.
	 */
	private class Compilation {

		private final IRepositorySnapshotRO snapshot;
		private final IRepositoryTypeManagerRO typeManager;
		private final IRepositoryObjectFilter filter;
		/**
		 * Resolved types; IDs the type manager does not know are dropped silently in the
		 * constructor, so an unknown ID simply matches nothing.
		 */
		private final List<IRepositoryObjectType> exportedObjectTypes = new ArrayList<IRepositoryObjectType>();
		private final List<ICrossLinkRepositoryRelationType> implicitRelationTypes = new ArrayList<ICrossLinkRepositoryRelationType>();
		private final List<ICrossLinkRepositoryRelationType> contextRelationTypes = new ArrayList<ICrossLinkRepositoryRelationType>();
		/**
		 * Each entry pairs the type the occurring object must be a subtype of with the property
		 * that must hold the occurrence.
		 */
		private final List<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>> implicitOccurrenceTypes = new ArrayList<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>>();
		private final List<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>> contextOccurrenceTypes = new ArrayList<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>>();

		/**
		 * Every object of the snippet, explicit and implicit, keyed by object ID; the hasher
		 * compares IDs by the property sets they represent, so two samples of the same object find
		 * the same entry.
		 */
		private final IMapRW_<IRepositoryPropertySetSample, ExportedObject> exportedObjects = new HashMap_<IRepositoryPropertySetSample, ExportedObject>(
				IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER);
		/**
		 * The same objects as exportedObjects in the order they were added; compile walks it as a
		 * growing work list and the snippet keeps this order.
		 */
		private final List<ExportedObject> exportOrder = new ArrayList<ExportedObject>();
		/**
		 * Objects only named, never taken along; an entry is removed as soon as the same object is
		 * exported, so this map and exportedObjects never share a key.
		 */
		private final IMapRW_<IRepositoryPropertySetSample, IRepositoryObject> contextObjects = new HashMap_<IRepositoryPropertySetSample, IRepositoryObject>(
				IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER);
		/**
		 * Deduplicates relations, since one relation is met again from each exported object at one
		 * of its ends; relationOrder keeps the first-seen order for the snippet.
		 */
		private final ISetRW_<ICrossLinkRepositoryRelationSample> relations = new HashSet_<ICrossLinkRepositoryRelationSample>(
				ICrossLinkRepositoryRelationSample.REPRESENTS_EQUAL_RELATIONS_HASHER);
		private final List<ICrossLinkRepositoryRelationSample> relationOrder = new ArrayList<ICrossLinkRepositoryRelationSample>();
		private final List<IOccurrenceRepositoryRelation> occurrences = new ArrayList<IOccurrenceRepositoryRelation>();

		Compilation(final IRepositorySnapshotRO snapshot, final Collection<? extends IRepositoryObjectTypeID> objectTypesToBeExported,
				final Collection<? extends IRepositoryRelationTypeID> crossRelationTypesToImplicitObjects,
				final Collection<? extends IRepositoryRelationTypeID> crossRelationTypesToContextObjects, final Collection<?> occurrenceTypesOfImplicitObjects,
				final Collection<?> occurrenceTypesOfContextObjects, final IRepositoryObjectFilter filter) {
			this.snapshot = snapshot;
			this.typeManager = snapshot.getTypeManager();
			this.filter = filter;
			// objectTypesToBeExported must not be null, unlike the relation and occurrence
			// collections, which may be null to mean none.
			for (final IRepositoryObjectTypeID objectTypeID : objectTypesToBeExported) {
				final IRepositoryObjectType objectType = this.typeManager.findObjectType(objectTypeID);
				if (objectType != null) {
					this.exportedObjectTypes.add(objectType);
				}
			}
			addRelationTypes(crossRelationTypesToImplicitObjects, this.implicitRelationTypes);
			addRelationTypes(crossRelationTypesToContextObjects, this.contextRelationTypes);
			addOccurrenceTypes(occurrenceTypesOfImplicitObjects, this.implicitOccurrenceTypes);
			addOccurrenceTypes(occurrenceTypesOfContextObjects, this.contextOccurrenceTypes);
		}

		private void addRelationTypes(final Collection<? extends IRepositoryRelationTypeID> relationTypeIDs, final List<ICrossLinkRepositoryRelationType> relationTypes) {
			if (relationTypeIDs != null) {
				for (final IRepositoryRelationTypeID relationTypeID : relationTypeIDs) {
					final ICrossLinkRepositoryRelationType relationType = this.typeManager.findCrossLinkRelationType(relationTypeID);
					if (relationType != null) {
						relationTypes.add(relationType);
					}
				}
			}
		}

		private void addOccurrenceTypes(final Collection<?> occurrenceTypes, final List<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>> result) {
			if (occurrenceTypes != null) {
				for (final Object occurrenceType : occurrenceTypes) {
					// Each element must be a Tuple of an object type ID and a property type ID;
					// any other element fails with a ClassCastException here or in the casts
					// below.
					final Tuple<?, ?> tuple = (Tuple<?, ?>) occurrenceType;
					final IRepositoryObjectType occurringObjectType = this.typeManager.findObjectType((IRepositoryObjectTypeID) tuple.getT1());
					// Only the object type is resolved; the property type ID is kept as given and
					// later compared with IS_EQUAL_PROPERTY_TYPE_ID_HASHER.
					if (occurringObjectType != null) {
						result.add(new Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>(occurringObjectType, (IRepositoryPropertyTypeID) tuple.getT2()));
					}
				}
			}
		}

		IRepositorySnippetRO compile(final List<? extends IRepositoryObjectReference> rootObjects) throws EXNotReproducibleSnapshot, ImportExportException {
			for (final IRepositoryObjectReference rootObjectReference : rootObjects) {
				final IRepositoryObject rootObject;
				try {
					// A root that cannot be resolved in this snapshot aborts the whole export
					// rather than being skipped.
					rootObject = RepositoryReferences.getObjectFromReference(rootObjectReference, this.snapshot);
				} catch (final EXObjectReferenceCannotBeResolved e) {
					throw new ImportExportException(Messages.getString("ExportAgent.RootObjectNotFound"), e); //$NON-NLS-1$
				}
				// Roots are walked in list order, and when one root lies below another the order
				// decides its parent: walked first as a root it keeps a null parent, and the later
				// walk stops at it.
				addExplicitObjectAndChildren(rootObject, null, true);
			}

			// the objects taken along may take further objects along
			for (int i = 0; i < this.exportOrder.size(); i++) {
				// An index loop rather than an iterator, because takeAlong appends to exportOrder
				// during this pass; the size is re-read each round, and the pass ends because an
				// object enters exportOrder only once.
				final IRepositoryObject object = this.exportOrder.get(i).object;
				// Implicit objects are followed as well as explicit ones, so taking along is
				// transitive: an implicit A tied by an implicit relation type to B brings B in
				// too.
				addRelationsOfObject(object);
				addOccurrencesOfObject(object);
			}

			final RepositorySnippetForImport snippet = new RepositorySnippetForImport();
			final List<IRepositoryObjectSample> samples = new ArrayList<IRepositoryObjectSample>();
			for (final ExportedObject exportedObject : this.exportOrder) {
				if (!exportedObject.explicit) {
					// Parents of implicit objects are looked up only now, when every object of the
					// snippet is known; explicit objects keep the parent set by the walk.
					exportedObject.parentReference = findParentInSnippet(exportedObject.object);
				}
				final IRepositoryObjectSample sample = exportedObject.object.sample();
				// Only samples of explicit and implicit objects go to copyFiles, so files referred
				// to solely by context objects are not copied.
				samples.add(sample);
				final RepositoryObjectSampleWithParentObjectReference sampleWithParent = new RepositoryObjectSampleWithParentObjectReference(sample, exportedObject.parentReference);
				if (exportedObject.explicit) {
					snippet.addExplicitObject(sampleWithParent);
				} else {
					snippet.addImplicitObject(sampleWithParent);
				}
			}
			// Objects that were named as context and exported later were already removed from this
			// map in addExportedObject.
			for (final IRepositoryObject contextObject : this.contextObjects.values()) {
				snippet.addContextObject(contextObject.sample());
			}
			for (final ICrossLinkRepositoryRelationSample relation : this.relationOrder) {
				snippet.addCrossLinkRelation(relation);
			}
			for (final IOccurrenceRepositoryRelation occurrence : this.occurrences) {
				snippet.addOccurrenceRelation(new OccurrenceRepositoryRelationSample(occurrence));
			}
			// Files are copied last, after all samples exist; a failed copy aborts the export and
			// no snippet is returned.
			copyFiles(samples, snippet);
			return snippet;
		}

		/**
		 * True when the object's type is, as isSubTypeOf decides, a subtype of any type to be
		 * exported; with no resolved type nothing qualifies and the snippet stays empty.
		 */
		private boolean isOfExportedType(final IRepositoryObject object) {
			for (final IRepositoryObjectType objectType : this.exportedObjectTypes) {
				if (object.getObjectType().isSubTypeOf(objectType)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Walks one subtree. A filter rejection also stops the walk below that object. An object
		 * of an exported type becomes explicit with the given parent and hands its own reference
		 * to its children; a root of another type passes a null parent on; any other object ends
		 * the walk there, even when objects of exported types lie below it.
		 */
		private void addExplicitObjectAndChildren(final IRepositoryObject object, final IRepositoryObjectReference parentReference, final boolean isRoot)
				throws EXNotReproducibleSnapshot {
			if (this.filter != null && !this.filter.isObjectAccepted(object)) {
				return;
			}
			final IRepositoryObjectReference referenceForChildren;
			if (isOfExportedType(object)) {
				final IRepositoryPropertySetSample objectID = RepositoryObjects.getObjectID(object);
				// Already collected from an earlier root; its subtree was walked then, so it is
				// not walked again and its parent stays as first set.
				if (this.exportedObjects.containsKey(objectID)) {
					return;
				}
				addExportedObject(objectID, new ExportedObject(object, true, parentReference));
				// Names the object by type ID and object ID, the form the snippet expects for
				// parent references.
				referenceForChildren = new RepositoryObjectReference(object.getObjectType().getRepositoryObjectTypeID(), objectID);
			} else if (isRoot) {
				referenceForChildren = null;
			} else {
				return;
			}
			for (final IRepositoryObject child : getChildren(object)) {
				addExplicitObjectAndChildren(child, referenceForChildren, false);
			}
		}

		private void addExportedObject(final IRepositoryPropertySetSample objectID, final ExportedObject exportedObject) {
			this.exportedObjects.put(objectID, exportedObject);
			this.exportOrder.add(exportedObject);
			// An object named as context earlier stops being only named once it is exported.
			this.contextObjects.removeAsEntry(objectID);
		}

		/**
		 * Collects children type by type, in the order the type manager lists object types, and
		 * within a type in the order of the attribute set's child iterator.
		 */
		private List<IRepositoryObject> getChildren(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
			final List<IRepositoryObject> children = new ArrayList<IRepositoryObject>();
			final IRepositoryObjectType objectType = object.getObjectType();
			for (final IRepositoryObjectType childObjectType : this.typeManager.getObjectTypes()) {
				if (childObjectType.getAllInstanciableObjectTypesOfThisType().contains(childObjectType)) {
					final IRepositoryAttributeSetType childrenAttributeSetType = getChildrenAttributeSetType(objectType, childObjectType);
					// Null when the parent's type declares no parent relation contribution for
					// this child type, so objects of that type cannot be its children.
					if (childrenAttributeSetType != null) {
						final IRepositoryAttributeSet attributeSet = object.getAttributeSet(childrenAttributeSetType);
						for (final IRepositoryIterator_IRepositoryObject i = attributeSet.childObjectIterator(childObjectType); i.hasNext();) {
							children.add(i.nextIRepositoryObject());
						}
					}
				}
			}
			return children;
		}

		private IRepositoryAttributeSetType getChildrenAttributeSetType(final IRepositoryObjectType objectType, final IRepositoryObjectType childObjectType) {
			return objectType.findParentRelationContributionTypeOfChildObjectType(childObjectType) == null ? null
					: objectType.findParentRelationContributionTypeOfChildObjectType(childObjectType).getRelatedAttributeSetType();
		}

		/**
		 * Matches by subtype, so listing a relation type also selects all of its subtypes.
		 */
		private boolean isOfOneOfTheTypes(final ICrossLinkRepositoryRelationType relationType, final List<ICrossLinkRepositoryRelationType> relationTypes) {
			for (final ICrossLinkRepositoryRelationType type : relationTypes) {
				if (relationType.isSubTypeOf(type)) {
					return true;
				}
			}
			return false;
		}

		private void addRelationsOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
			for (final ICrossLinkRepositoryRelationContributionType contributionType : object.getObjectType().getCrossLinkRelationContributionTypes()) {
				final ICrossLinkRepositoryRelationType relationType = contributionType.getRelatedRelationType();
				final boolean toImplicitObjects = isOfOneOfTheTypes(relationType, this.implicitRelationTypes);
				final boolean toContextObjects = isOfOneOfTheTypes(relationType, this.contextRelationTypes);
				// When a relation type matches both lists, the implicit list wins, because
				// takeAlong is then told to take the other ends along.
				if (toImplicitObjects || toContextObjects) {
					final IRepositoryAttributeSet attributeSet = object.getAttributeSet(contributionType.getRelatedAttributeSetType());
					final List<ICrossLinkRepositoryRelation> relationsOfObject = new ArrayList<ICrossLinkRepositoryRelation>();
					for (final IRepositoryIterator_ICrossLinkRepositoryRelationContribution i = attributeSet.relationContributionIterator(contributionType); i.hasNext();) {
						relationsOfObject.add(i.nextIRepositoryRelationContribution().getRelation());
					}
					for (final ICrossLinkRepositoryRelation relation : relationsOfObject) {
						// All ends of the relation are visited, this object's own end included;
						// takeAlong ignores that end because the object is already exported.
						for (final ICrossLinkRepositoryRelationContributionType otherContributionType : relation.getRelationType().getAllRelationContributionTypes()) {
							final IRepositoryObject otherObject = relation.getRelationContribution(otherContributionType).getObject();
							takeAlong(otherObject, toImplicitObjects);
						}
						final ICrossLinkRepositoryRelationSample relationSample = new CrossLinkRepositoryRelationSample(relation);
						// add returns false when an equal relation was met before, for example
						// from the object at its other end, so each relation enters relationOrder
						// once.
						if (this.relations.add(relationSample)) {
							this.relationOrder.add(relationSample);
						}
					}
				}
			}
		}

		private void addOccurrencesOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
			for (final IRepositoryAttributeSetType attributeSetType : object.getObjectType().getAttributeSetTypes()) {
				for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
					final IRepositoryPropertyTypeID propertyTypeID = propertyType.getRepositoryPropertyTypeID();
					// A check by property type alone, so properties of no listed kind have no
					// value or occurrence read.
					final boolean ofImplicitKind = hasOccurrenceType(propertyTypeID, this.implicitOccurrenceTypes);
					final boolean ofContextKind = hasOccurrenceType(propertyTypeID, this.contextOccurrenceTypes);
					if (ofImplicitKind || ofContextKind) {
						for (final IOccurrenceRepositoryRelation occurrence : object.getAttributeSet(attributeSetType).getProperty(propertyType).getOccurrenceRelations()) {
							final IRepositoryObject occurringObject = occurrence.getOccuringObject();
							// Implicit wins when both lists match; an occurrence matching neither,
							// such as one whose occurring object fits no tuple for this property,
							// is skipped along with its object.
							final boolean implicit = isOccurrenceOfType(occurringObject, propertyTypeID, this.implicitOccurrenceTypes);
							if (implicit || isOccurrenceOfType(occurringObject, propertyTypeID, this.contextOccurrenceTypes)) {
								takeAlong(occurringObject, implicit);
								// The occurrence is kept whether its object is taken along or only
								// named as context.
								this.occurrences.add(occurrence);
							}
						}
					}
				}
			}
		}

		/**
		 * True if any tuple names this property type, whatever its object type.
		 */
		private boolean hasOccurrenceType(final IRepositoryPropertyTypeID propertyTypeID, final List<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>> occurrenceTypes) {
			for (final Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID> occurrenceType : occurrenceTypes) {
				if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(occurrenceType.getT2(), propertyTypeID)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Both parts must hold in the same tuple: with tuples (T, P) and (U, Q), an object of type
		 * T occurring under Q matches neither.
		 */
		private boolean isOccurrenceOfType(final IRepositoryObject occurringObject, final IRepositoryPropertyTypeID propertyTypeID,
				final List<Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID>> occurrenceTypes) {
			for (final Tuple<IRepositoryObjectType, IRepositoryPropertyTypeID> occurrenceType : occurrenceTypes) {
				if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(occurrenceType.getT2(), propertyTypeID)
						&& occurringObject.getObjectType().isSubTypeOf(occurrenceType.getT1())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * An object at the other end of a relation or occurrence: taken along as an implicit
		 * object, or named as a context object, unless it is part of the snippet already.
		 */
		private void takeAlong(final IRepositoryObject object, final boolean asImplicitObject) throws EXNotReproducibleSnapshot {
			// Keys by object ID, the same key the explicit walk uses, so an object reached by
			// several paths is collected once.
			final IRepositoryPropertySetSample objectID = RepositoryObjects.getObjectID(object);
			if (!this.exportedObjects.containsKey(objectID)) {
				if (asImplicitObject) {
					// Appending to exportOrder puts the object on compile's work list, so its own
					// relations and occurrences are followed later.
					addExportedObject(objectID, new ExportedObject(object, false, null));
				} else if (!this.contextObjects.containsKey(objectID)) {
					this.contextObjects.put(objectID, object);
				}
			}
		}

		/**
		 * Returns a reference to the parent only when the parent itself is in the snippet,
		 * explicit or implicit; for an object without a parent or whose parent is left out it
		 * returns null, as the snippet contract requires.
		 */
		private IRepositoryObjectReference findParentInSnippet(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
			final IRepositoryAttributeSet parentAttributeSet = object.getParentAttributeSet();
			if (parentAttributeSet != null) {
				final IRepositoryObject parent = parentAttributeSet.getObject();
				final IRepositoryPropertySetSample parentID = RepositoryObjects.getObjectID(parent);
				if (this.exportedObjects.containsKey(parentID)) {
					return new RepositoryObjectReference(parent.getObjectType().getRepositoryObjectTypeID(), parentID);
				}
			}
			return null;
		}

		/**
		 * Copies the files the values of the objects refer to, each once.
		 */
		private void copyFiles(final List<IRepositoryObjectSample> samples, final RepositorySnippetForImport snippet) throws EXNotReproducibleSnapshot, ImportExportException {
			// File IDs are compared by canonical string, so two ID instances for the same file
			// lead to one copy.
			final ISetRW_<String> copiedFileIDs = new HashSet_<String>();
			// Created on the first file only, so exports without file values need no temporary
			// directory and create none.
			ITempFileProvider tempFileProvider = null;
			for (final IRepositoryObjectSample sample : samples) {
				for (final IRepositoryPropertySample propertySample : sample.getPropertySetSample().getPropertySamples()) {
					final IRepositoryData value = propertySample.getValue();
					// Only values whose data type is RDTFile are looked at; null values, other
					// types and file values that yield no file ID are passed over.
					if (value != null && value.getDataType() instanceof RDTFile) {
						final IRepositoryFileID fileID = ((RDTFile) value.getDataType()).dataToFileID(value);
						if (fileID != null && copiedFileIDs.add(fileID.toCanonicalString())) {
							if (tempFileProvider == null) {
								// A null provider and a provider that cannot create a directory
								// fail alike; all files of one export go into the same directory.
								tempFileProvider = ExportAgent.this.tempDirectoryProvider == null ? null : ExportAgent.this.tempDirectoryProvider.createTemporaryDirectory();
								if (tempFileProvider == null) {
									throw new ImportExportException(Messages.getString("ExportAgent.NoTemporaryDirectory")); //$NON-NLS-1$
								}
							}
							snippet.addFile(copyFile(fileID, tempFileProvider));
						}
					}
				}
			}
		}

		private RepositorySnippetForImport.File copyFile(final IRepositoryFileID fileID, final ITempFileProvider tempFileProvider) throws EXNotReproducibleSnapshot, ImportExportException {
			final IRepositoryFile repositoryFile = this.snapshot.getRepositoryInterface().getFileArchive().getRepositoryFile(fileID);
			final File copy = tempFileProvider.createTemporaryFile();
			// A file missing from the archive and a temporary file that could not be created abort
			// the export with the same message.
			if (repositoryFile == null || copy == null) {
				throw new ImportExportException(Messages.getString("ExportAgent.FileNotCopied")); //$NON-NLS-1$
			}
			try {
				// Failures while copying arrive as JvmExternalResourceInteractionException and are
				// rewrapped with that same message.
				DataCopyHelper.copyFile(repositoryFile.toInputStream(), copy);
			} catch (final JvmExternalResourceInteractionException e) {
				throw new ImportExportException(Messages.getString("ExportAgent.FileNotCopied"), e); //$NON-NLS-1$
			}
			// Without a creation date in the archive, the copy's modification time is used, which
			// is about the time of this export.
			final long creationDate = repositoryFile.getCreationDate() == null ? copy.lastModified() : repositoryFile.getCreationDate().getTime();
			// The content resource carries the archive's file name, although the temporary file
			// itself is named by the provider.
			return new RepositorySnippetForImport.File(fileID, new FileResourceWithOverwrittenName(copy, repositoryFile.getName()), repositoryFile.getCreationSnapshotInformation(),
					creationDate);
		}
	}
}
