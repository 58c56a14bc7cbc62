package com.velrevia.repository.interFace.transactions;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Opens the transactions on a workspace.
 */
public interface IRepositoryTransactionManager {

	/**
	 * Opens a transaction based on the snapshot with the ID, which must be the current one.
	 */
	IRepositoryTransaction openTransaction(IRepositoryPropertySetSample basedSnapshotID) throws EXNotReproducibleSnapshot;
}
