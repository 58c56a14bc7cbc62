/*
 * Assigns each imported object that passes the type filter the category recognised for it, so it
 * depends on the category recogniser having run first. Objects without a recognised category are
 * not touched.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gives the imported objects of the given types (all if none are given) the categories
 * recognised for them.
 */
public class AIJEObjectTypeCategoryToObjectAssigner implements IImportJobEditor {

	/**
	 * Null from the constructor without arguments; the helper's type test gets it as is.
	 */
	private final Collection<IRepositoryObjectTypeID> objectTypeIDs;

	public AIJEObjectTypeCategoryToObjectAssigner() {
		this.objectTypeIDs = null;
	}

	public AIJEObjectTypeCategoryToObjectAssigner(final Collection<? extends IRepositoryObjectTypeID> objectTypeIDs) {
		this.objectTypeIDs = new ArrayList<IRepositoryObjectTypeID>(objectTypeIDs);
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedObject object : importJob.getImportedObjects()) {
			// Objects with a null recognised category are skipped, so a category that was not
			// found never clears an assignment.
			if (object.getRecognisedObjectTypeCategoryID() != null && ImportJobEditorHelper.isOfOneOfTheTypes(object, this.objectTypeIDs, importJob.getTypeManager())) {
				object.assignObjectTypeCategoryID(object.getRecognisedObjectTypeCategoryID());
			}
		}
		return ResultCode.COMPLETED;
	}
}
