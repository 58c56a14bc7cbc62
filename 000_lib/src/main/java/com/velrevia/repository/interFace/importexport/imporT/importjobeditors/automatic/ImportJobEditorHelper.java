package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.transactions.exceptions.EXObjectReferenceCannotBeResolved;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What the automatic import job editors share.
 */
final class ImportJobEditorHelper {

	private ImportJobEditorHelper() {
	}

	/**
	 * The imported objects, each parent before its children.
	 */
	static List<IImportedObject> getObjectsParentsFirst(final IImportJob importJob) {
		final List<IImportedObject> result = new ArrayList<IImportedObject>();
		for (final IImportedObject object : importJob.getImportedObjects()) {
			if (object.getParent() == null) {
				addWithDescendants(object, result);
			}
		}
		return result;
	}

	private static void addWithDescendants(final IImportedObject object, final List<IImportedObject> result) {
		result.add(object);
		for (final IImportedObject child : object.getChildren()) {
			addWithDescendants(child, result);
		}
	}

	/**
	 * The existing object the object will be below after the import: its target parent, or the
	 * object its imported parent is merged into; null if the parent is created by the import or
	 * not chosen yet.
	 */
	static IRepositoryObject findExistingParent(final IImportedObject object, final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
		final IImportedObject parent = object.getParent();
		if (parent != null) {
			return parent.getImportMode() == IImportedObject.ImportMode.MERGE ? parent.getRecognisedObject() : null;
		}
		return findObject(object.getTargetParentObject(), snapshot);
	}

	static IRepositoryObject findObject(final IRepositoryObjectReference objectReference, final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
		if (objectReference == null) {
			return null;
		}
		try {
			return RepositoryReferences.getObjectFromReference(objectReference, snapshot);
		} catch (final EXObjectReferenceCannotBeResolved e) {
			return null;
		}
	}

	/**
	 * True if the object is of one of the types (or a sub type); a null collection takes all
	 * types.
	 */
	static boolean isOfOneOfTheTypes(final IImportedObject object, final Collection<? extends IRepositoryObjectTypeID> objectTypeIDs, final IRepositoryTypeManagerRO typeManager) {
		if (objectTypeIDs == null) {
			return true;
		}
		for (final IRepositoryObjectTypeID objectTypeID : objectTypeIDs) {
			final IRepositoryObjectType objectType = typeManager.findObjectType(objectTypeID);
			if (objectType != null && object.getObjectType().isSubTypeOf(objectType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if an object found for the imported one may stand for it.
	 */
	static boolean canStandFor(final IRepositoryObject existingObject, final IImportedObject object) {
		return existingObject != null && existingObject.getObjectType().isSubTypeOf(object.getObjectType());
	}
}
