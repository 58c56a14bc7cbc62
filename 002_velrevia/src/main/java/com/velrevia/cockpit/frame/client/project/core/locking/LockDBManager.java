package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAPersistenceUnit;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileSetTransactionAbortedException;

import java.io.File;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

/**
 * The client's database of the locks it holds on the server, one per project, kept in the
 * project's locks folder. Each access runs as one transaction of its own.
 */
public class LockDBManager {

	/**
	 * Declared in META-INF/persistence.xml with the entity {@link LockModificationElement}.
	 */
	public static final String PERSISTENCE_UNIT_NAME = "pu-locks"; //$NON-NLS-1$

	private final JPAPersistenceUnit jpaPersistenceUnit;

	/**
	 * The work done within one transaction.
	 */
	public interface IJPATransactionBody {
		public void run(EntityManager em) throws Exception;
	}

	public LockDBManager(final File dbFolder) {
		// Database files live in dbFolder under the base name "locksDB".
		this.jpaPersistenceUnit = new JPAPersistenceUnit(PERSISTENCE_UNIT_NAME, new File(dbFolder, "locksDB"), getClass().getClassLoader()); //$NON-NLS-1$
	}

	/**
	 * Commits when the body returns and rolls back when it fails; the failure is passed on as the
	 * cause of a FileSetTransactionAbortedException.
	 */
	public void executeAsTransaction(final IJPATransactionBody body) throws FileSetTransactionAbortedException {
		final EntityManager em = this.jpaPersistenceUnit.getEmf().createEntityManager();
		try {
			final EntityTransaction transaction = em.getTransaction();
			transaction.begin();
			try {
				body.run(em);
				transaction.commit();
			} catch (final Exception e) {
				throw new FileSetTransactionAbortedException("The lock database transaction failed.", e); //$NON-NLS-1$
			} finally {
				if (transaction.isActive()) {
					transaction.rollback();
				}
			}
		} finally {
			em.close();
		}
	}

	public void destruct() {
		this.jpaPersistenceUnit.destruct();
	}
}
