package com.velrevia.repository.interFace.importexport.imporT;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;

/**
 * One step of an import: decides part of what the import job does (where objects go, which
 * existing objects they stand for, what is imported at all, ...). The editors of an import are
 * called in their order before the job is carried out.
 */
public interface IImportJobEditor {

	enum ResultCode {
		/**
		 * Done; not to be called again.
		 */
		COMPLETED,
		/**
		 * Done; to be called again if carrying out the job gives messages, before it is tried
		 * again.
		 */
		COMPLETED_CALLAGAIN,
		/**
		 * The import is not to take place.
		 */
		ABORTIMPORT
	}

	/**
	 * @param snapshot the snapshot the job is based on
	 * @param executionMessagesOccurred true when the job was tried and gave the messages it now
	 *            holds
	 */
	ResultCode editImportJob(IImportJob importJob, IRepositorySnapshotRO snapshot, boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot;
}
