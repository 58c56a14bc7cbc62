/*
 * Maps the category each imported object brings with it to a category the repository has for the
 * object's type, and stores the result as the object's recognised category for a later editor to
 * assign. Objects are skipped if they have no source category, if their type has no category
 * support, or if the explicit or implicit flag or the type filter leaves them out. A match is
 * found by comparing canonical strings; when none matches, an INFORMATION message is added and the
 * recognised category is set to null.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Looks for the categories of imported objects among the categories the repository has for
 * their types, for the objects of the given types (all if none are given), explicit, implicit or
 * both. A category that is not found is told.
 */
public class AIJEObjectTypeCategoryRecogniser implements IImportJobEditor {

	/**
	 * Null when built without types; it is passed to the helper's type test as is.
	 */
	private final Collection<IRepositoryObjectTypeID> objectTypeIDs;
	private final boolean forExplicitObjects;
	private final boolean forImplicitObjects;

	public AIJEObjectTypeCategoryRecogniser(final boolean forExplicitObjects, final boolean forImplicitObjects) {
		this.objectTypeIDs = null;
		this.forExplicitObjects = forExplicitObjects;
		this.forImplicitObjects = forImplicitObjects;
	}

	public AIJEObjectTypeCategoryRecogniser(final Collection<? extends IRepositoryObjectTypeID> objectTypeIDs, final boolean forExplicitObjects, final boolean forImplicitObjects) {
		this.objectTypeIDs = new ArrayList<IRepositoryObjectTypeID>(objectTypeIDs);
		this.forExplicitObjects = forExplicitObjects;
		this.forImplicitObjects = forImplicitObjects;
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedObject object : importJob.getImportedObjects()) {
			final IRepositoryObjectTypeCategoryID sourceCategoryID = object.getObjectSample().getObjectTypeCategoryID();
			if (sourceCategoryID == null || !object.getObjectType().isCategorySupported() || !(object.isExplicit() ? this.forExplicitObjects : this.forImplicitObjects)
					|| !ImportJobEditorHelper.isOfOneOfTheTypes(object, this.objectTypeIDs, importJob.getTypeManager())) {
				continue;
			}
			IRepositoryObjectTypeCategoryID recognisedCategoryID = null;
			// The loop does not stop at a match, so if several categories share the canonical
			// string the last one wins.
			for (final IRepositoryObjectTypeCategory category : snapshot.getAllObjectTypeCategoriesForObjectType(object.getObjectType())) {
				// IDs are compared by canonical string, so an ID from the import matches an equal
				// one of the repository even when the ID objects differ.
				if (category.getObjectTypeCategoryID().toCanonicalString().equals(sourceCategoryID.toCanonicalString())) {
					recognisedCategoryID = category.getObjectTypeCategoryID();
				}
			}
			if (recognisedCategoryID == null) {
				importJob.getMessages().add(MessageLevel.INFORMATION, object.getObjectSample(), "AIJEObjectTypeCategoryRecogniser.CategoryNotFound"); //$NON-NLS-1$
			}
			// Set even when null, which clears any category recognised before for this object.
			object.setRecognisedObjectTypeCategoryID(recognisedCategoryID);
		}
		return ResultCode.COMPLETED;
	}
}
