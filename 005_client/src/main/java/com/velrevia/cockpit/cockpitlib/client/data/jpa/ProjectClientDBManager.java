/*
 * Owns the project modification database in dbFolder and runs one entity manager and transaction
 * at a time over it. Callers start with createNewEntityManagerAndStartTransaction and use
 * getEntityManager for the work. They finish with commitTransactionAndCloseEntityManager or
 * abortPendingTransactionAndEnsureEntityManagerIsClosed. A non-null entityManager field marks an
 * open transaction. destruct rolls back anything pending and then closes the persistence unit.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public class ProjectClientDBManager {
	
	private final static ILogger LOGGER = Logger.getLogger(ProjectClientDBManager.class);


	private final JPAPersistenceUnit jpaPersistenceUnit;

	private EntityManager entityManager = null;
	
	/**
	 * Counts started transactions for log messages. It is incremented before each start, so the
	 * first transaction is 1.
	 */
	private long transactionSerial = 0;

	public String getTransactionSerial() {
		// Example: after two transactions, once the second has been committed, this returns "not
		// in transaction(2)".
		return entityManager == null ? ("not in transaction(" + transactionSerial + ")") : (transactionSerial +"");
	}
	
	public ProjectClientDBManager(final File dbFolder) {

		// The database files live at dbFolder/modDB, and their tables are created on first use.
		this.jpaPersistenceUnit = new JPAPersistenceUnit("pu-projectmodifications", new File(dbFolder, "modDB"), getClass().getClassLoader());
	}

	public void createNewEntityManagerAndStartTransaction() {
		assert this.entityManager == null;
		
		transactionSerial++;

		LOGGER.debug("=== Start Transaction " + getTransactionSerial() + " ===");
		this.entityManager = this.jpaPersistenceUnit.getEmf().createEntityManager();
		this.entityManager.getTransaction().begin();
	}

	public EntityManager getEntityManager() {
		// With no open transaction, this logs an error and starts one. With assertions disabled,
		// the caller still gets a usable manager.
		if (this.entityManager == null) {
			assert false;
			LOGGER.error("Missing Transaction Boundary");
			createNewEntityManagerAndStartTransaction();
		}
		return this.entityManager;
	}

	public void commitTransactionAndCloseEntityManager() {
		assert this.entityManager != null;
		try {
			this.entityManager.getTransaction().commit();
			LOGGER.debug("=== Commit Transaction " + getTransactionSerial() + " completed ===");
		} finally {
			// Runs even if commit throws, so a failed commit is rolled back and the manager is
			// closed.
			abortPendingTransactionAndEnsureEntityManagerIsClosed();
		}
	}

	public void abortPendingTransactionAndEnsureEntityManagerIsClosed() {
		assert this.entityManager != null;

		final EntityManager em_ = this.entityManager;
		// The field is cleared first so the manager counts as closed even if rollback or close
		// throws.
		this.entityManager = null;

		try {
			final EntityTransaction transaction = em_.getTransaction();
			if (transaction.isActive()) {
				LOGGER.debug("=== Abort Transaction " + getTransactionSerial() + " ===");
				transaction.rollback();
			}
		} catch (final Throwable th) {
			LOGGER.error("unhandled catch block", th);
		}

		try {
			if (em_ != null && em_.isOpen()) {
				em_.close();
			}
		} catch (final Throwable th) {
			LOGGER.error("unhandled catch block", th);
		}
	}

	public void destruct() {
		if (this.entityManager != null) {
			// Only called when a manager is open, which avoids the non-null assertion in the abort
			// method.
			abortPendingTransactionAndEnsureEntityManagerIsClosed();
		}
		this.jpaPersistenceUnit.destruct();
	}
}
