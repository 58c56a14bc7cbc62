/*
 * Registers as a transaction termination listener that deletes the given file only when the
 * transaction commits; on rollback the file is left in place.
 */
package com.velrevia.cockpit.frame.server.archive;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.ITransactionTerminationListener;

import java.io.File;

/**
 * This class is used to delete a file, after the delete operation commits
 * to the database.
 */
public class DeleteFileTransaction implements ITransactionTerminationListener {
	private static final ILogger logger = Logger.getLogger(DeleteFileTransaction.class);

	private final File deleteFile;

	public DeleteFileTransaction(final File deleteFile) {
		super();

		this.deleteFile = deleteFile;
	}

	@Override
	public void commit() {
		// A failed delete is only logged at fatal level and not thrown, so the commit itself is
		// not disturbed.
		if (deleteFile.delete()) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("commit() - Succesfully deleted archive file ").append(deleteFile.getAbsolutePath()).append(" on commit").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			logger.fatal(new StringBuilder("commit() - Could not deleted archive file ").append(deleteFile.getAbsolutePath()).append(" on commit").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Nothing is done on rollback, so the file stays as it was.
	 */
	@Override
	public void rollback() {
	}

}
