/*
 * Registers as a transaction termination listener that deletes a newly written file version when
 * the transaction rolls back, so a failed insert or update leaves no stray file; on commit the
 * file is kept.
 */
package com.velrevia.cockpit.frame.server.archive;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.ITransactionTerminationListener;

import java.io.File;

/**
 * This class is used to delete a file, when the insert operation is rolled
 * back.
 */
public class InsertUpdateFileTransaction implements ITransactionTerminationListener {
	private static final ILogger logger = Logger.getLogger(InsertUpdateFileTransaction.class);

	private final File newFileVersion;

	public InsertUpdateFileTransaction(final File newFileVersion) {
		super();

		this.newFileVersion = newFileVersion;
	}

	/**
	 * Nothing is done on commit, so the new version stays in place.
	 */
	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
		// A failed delete is only logged at fatal level and not thrown.
		if (newFileVersion.delete()) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("rollback() - Succesfully deleted archive file ").append(newFileVersion.getAbsolutePath()).append(" on rollback").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			logger.fatal(new StringBuilder("rollback() - Could not deleted archive file ").append(newFileVersion.getAbsolutePath()).append(" on rollback").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
