package com.velrevia.frontend.definition.lib.ui.editor.repository;

import com.velrevia.frontend.eclipse.interFace.repositoryproviders.EclipseFrontendRepositoryReference;
import com.velrevia.lib.eclipse.uiframework.editors.IEditorContent;
import com.velrevia.lib.eclipse.uiframework.editors.IEditorContentFactory;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.manager.EXRepositoryInterfaceNotFound;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

/**
 * Makes the inputs of the form editors of repository objects: for modifying an object, or for
 * creating one below a parent (and linking it with given objects). An input is handed to
 * IWindow.openEditor; it creates the editor's content, a form laid out as the object type's
 * frontend declares it.
 */
public final class RepositoryEditorFactory {

	/**
	 * Tries a snapshot this often before giving up when snapshots keep being replaced.
	 */
	private static final int SNAPSHOT_ATTEMPTS = 5;

	private RepositoryEditorFactory() {
	}

	/**
	 * The input of a form editor: the repository (by its frontend reference where it has a
	 * repository provider) and the object edited, or, for an object still to be created, its type,
	 * its parent and the relations to create with it. Two inputs for modifying the same object of
	 * the same repository are equal, so opening an object again brings its editor to the front;
	 * inputs for creating objects are equal only to themselves.
	 */
	public static class Input implements IEditorContentFactory {

		/**
		 * Works with the object an input refers to, in the current snapshot.
		 */
		public interface IReferencedObjectProcessor {

			void doWithReferencedObject(IRepositoryObject object) throws EXNotReproducibleSnapshot;

			/**
			 * The repository of the input is not available (any more).
			 */
			void interfaceNotFound();

			/**
			 * The object is not in the snapshot: deleted, or not created yet.
			 */
			void objectNotFound(IRepositorySnapshotRO snapshotRO) throws EXNotReproducibleSnapshot;
		}

		private final EclipseFrontendRepositoryReference repositoryReference;
		/**
		 * Used where the repository has no repository provider (creation inputs only).
		 */
		private final IRepositoryInterfaceRO repositoryInterface;
		private final boolean forCreation;
		private final IRepositoryObjectTypeID objectTypeID;
		private final IRepositoryObjectReference parentObjectReference;
		private final ICollection_<ICrossLinkRepositoryRelationsReference> relationsToCreate;
		private IRepositoryObjectReference objectReference;

		Input(final EclipseFrontendRepositoryReference repositoryReference, final IRepositoryInterfaceRO repositoryInterface, final boolean forCreation,
				final IRepositoryObjectTypeID objectTypeID, final IRepositoryObjectReference parentObjectReference,
				final ICollection_<ICrossLinkRepositoryRelationsReference> relationsToCreate, final IRepositoryObjectReference objectReference) {
			this.repositoryReference = repositoryReference;
			this.repositoryInterface = repositoryInterface;
			this.forCreation = forCreation;
			this.objectTypeID = objectTypeID;
			this.parentObjectReference = parentObjectReference;
			final IListRW_<ICrossLinkRepositoryRelationsReference> relations = new ArrayList_<ICrossLinkRepositoryRelationsReference>();
			if (relationsToCreate != null) {
				for (final ICrossLinkRepositoryRelationsReference relation : relationsToCreate) {
					relations.add(relation);
				}
			}
			this.relationsToCreate = relations;
			this.objectReference = objectReference;
		}

		@Override
		public IEditorContent createEditorContent(final boolean startInEditMode) {
			return new RepositoryObjectEditorContent(this, startInEditMode || (this.forCreation && this.objectReference == null));
		}

		/**
		 * @throws EXRepositoryInterfaceNotFound if the repository is not available (any more)
		 */
		public IRepositoryInterfaceRO getRepositoryInterface() throws EXRepositoryInterfaceNotFound {
			IRepositoryInterfaceRO found = null;
			if (this.repositoryReference != null) {
				found = this.repositoryReference.findRepositoryInterface();
			} else {
				found = this.repositoryInterface;
			}
			if (found == null) {
				throw new EXRepositoryInterfaceNotFound(String.valueOf(this.repositoryReference));
			}
			return found;
		}

		/**
		 * Null if the repository has no repository provider.
		 */
		public EclipseFrontendRepositoryReference getRepositoryReference() {
			return this.repositoryReference;
		}

		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}

		/**
		 * The object edited; null for an object not created yet.
		 */
		public synchronized IRepositoryObjectReference getObjectReference() {
			return this.objectReference;
		}

		/**
		 * Whether the input was made for creating an object (created meanwhile or not).
		 */
		public boolean isForCreation() {
			return this.forCreation;
		}

		/**
		 * The parent of an object to create; null for an input for modification.
		 */
		public IRepositoryObjectReference getParentObjectReference() {
			return this.parentObjectReference;
		}

		/**
		 * The relations to create with a new object: each refers to the objects taking all roles
		 * but one, which the new object takes.
		 */
		public ICollection_<ICrossLinkRepositoryRelationsReference> getRelationsToCreate() {
			return this.relationsToCreate;
		}

		/**
		 * From now on the input refers to the object created for it.
		 */
		synchronized void setCreatedObject(final IRepositoryObjectReference createdObject) {
			this.objectReference = createdObject;
		}

		/**
		 * Finds the object in the current snapshot and hands it to the processor; tries again
		 * with the new current snapshot if the snapshot is replaced meanwhile.
		 */
		public void doWithReferencedObject(final IReferencedObjectProcessor processor) {
			final IRepositoryInterfaceRO repository;
			try {
				repository = getRepositoryInterface();
			} catch (final EXRepositoryInterfaceNotFound e) {
				processor.interfaceNotFound();
				return;
			}
			EXNotReproducibleSnapshot lastException = null;
			for (int attempt = 0; attempt < SNAPSHOT_ATTEMPTS; attempt++) {
				try {
					final IRepositorySnapshotRO snapshot = repository.openSnapshot(RepositorySamples.getSnapshotID(repository.sampleCurrentSnapshotInformation(),
							repository.getTypeManager()));
					try {
						final IRepositoryObject object = findObject(snapshot);
						if (object == null) {
							processor.objectNotFound(snapshot);
						} else {
							processor.doWithReferencedObject(object);
						}
						return;
					} finally {
						snapshot.closeSnapshot();
					}
				} catch (final EXNotReproducibleSnapshot e) {
					lastException = e;
				}
			}
			throw new IllegalStateException("no current snapshot of " + repository, lastException); //$NON-NLS-1$
		}

		/**
		 * The object in the snapshot; null if it is not there or not created yet.
		 */
		IRepositoryObject findObject(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
			final IRepositoryObjectReference reference = getObjectReference();
			if (reference == null) {
				return null;
			}
			final IRepositoryObjectType objectType = snapshot.getTypeManager().findObjectType(reference.getObjectTypeID());
			return objectType == null ? null : snapshot.findRepositoryObject(objectType, reference.getObjectID());
		}

		@Override
		public boolean equals(final Object object) {
			if (this == object) {
				return true;
			}
			if (this.forCreation || !(object instanceof Input) || ((Input) object).forCreation) {
				return false;
			}
			final Input other = (Input) object;
			final boolean sameRepository = this.repositoryReference != null ? this.repositoryReference.equals(other.repositoryReference)
					: other.repositoryReference == null && this.repositoryInterface == other.repositoryInterface;
			return sameRepository && IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(this.objectReference, other.objectReference);
		}

		@Override
		public int hashCode() {
			if (this.forCreation) {
				return System.identityHashCode(this);
			}
			return IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.getHashCode(this.objectReference);
		}

		@Override
		public String toString() {
			final IRepositoryObjectReference reference = getObjectReference();
			return reference != null ? String.valueOf(reference) : "new " + this.objectTypeID.toCanonicalString(); //$NON-NLS-1$
		}
	}

	/**
	 * An input for creating an object of the type below the parent; once saved, the new object
	 * takes the remaining role of each of the relations.
	 */
	public static Input createEditorInputForObjectCreation(final IRepositoryInterfaceRO repositoryInterface, final IRepositoryObjectReference parentObjectReference,
			final IRepositoryObjectTypeID objectTypeID, final ICollection_<ICrossLinkRepositoryRelationsReference> relationsToCreate) {
		EclipseFrontendRepositoryReference repositoryReference;
		try {
			repositoryReference = EclipseFrontendRepositoryReference.createReference(repositoryInterface);
		} catch (final EclipseFrontendRepositoryReference.EXRepositoryHasNoRepositoryProvider e) {
			// the editor keeps the interface itself then
			repositoryReference = null;
		}
		return new Input(repositoryReference, repositoryReference == null ? repositoryInterface : null, true, objectTypeID, parentObjectReference, relationsToCreate, null);
	}

	/**
	 * An input for viewing and modifying the object.
	 *
	 * @throws EclipseFrontendRepositoryReference.EXRepositoryHasNoRepositoryProvider if no
	 *             repository provider knows the repository, so an editor could not find it again
	 */
	public static Input createEditorInputForObjectModification(final IRepositoryInterfaceRO repositoryInterface, final IRepositoryObjectReference objectReference)
			throws EclipseFrontendRepositoryReference.EXRepositoryHasNoRepositoryProvider {
		final EclipseFrontendRepositoryReference repositoryReference = EclipseFrontendRepositoryReference.createReference(repositoryInterface);
		return new Input(repositoryReference, null, false, objectReference.getObjectTypeID(), null, null, objectReference);
	}
}
