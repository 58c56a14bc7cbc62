package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;

/**
 * Decides which recognised objects are merged into the existing objects they were recognised as;
 * all others are created anew. An object is merged only if its imported parent is merged too.
 */
public class AIJEObjectImportModeSelector implements IImportJobEditor {

	public enum ExecutionMode {
		/**
		 * Only recognised implicit objects are merged; explicit ones are created as copies.
		 */
		EXECUTIONMODE_MERGE_IMPLICIT_MATCHING,
		/**
		 * All recognised objects are merged.
		 */
		EXECUTIONMODE_MERGE_ALL_MATCHING
	}

	private final ExecutionMode executionMode;

	public AIJEObjectImportModeSelector(final ExecutionMode executionMode) {
		Assert.checkArgumentBeeingNotNull(executionMode);
		this.executionMode = executionMode;
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedObject object : ImportJobEditorHelper.getObjectsParentsFirst(importJob)) {
			final boolean merge = object.getRecognisedObject() != null
					&& (this.executionMode == ExecutionMode.EXECUTIONMODE_MERGE_ALL_MATCHING || !object.isExplicit())
					&& (object.getParent() == null || object.getParent().getImportMode() == IImportedObject.ImportMode.MERGE);
			object.setImportMode(merge ? IImportedObject.ImportMode.MERGE : IImportedObject.ImportMode.CREATE);
		}
		return ResultCode.COMPLETED;
	}
}
