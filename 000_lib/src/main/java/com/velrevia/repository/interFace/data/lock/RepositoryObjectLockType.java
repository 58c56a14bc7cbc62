package com.velrevia.repository.interFace.data.lock;

/**
 * The kinds of lock on an object: shared and exclusive locks of its data, and the locks of its
 * place in the tree for moving it.
 */
public enum RepositoryObjectLockType {
	SHARED, MOVE_SHARED, MOVE_EXCLUSIVE, EXCLUSIVE;

	/**
	 * Calls the case method of the lock type given to the constructor.
	 */
	public abstract static class Switch {

		public Switch(final RepositoryObjectLockType lockType) throws Exception {
			switch (lockType) {
				case SHARED:
					caseShared();
					break;
				case MOVE_SHARED:
					caseMoveShared();
					break;
				case MOVE_EXCLUSIVE:
					caseMoveExclusive();
					break;
				case EXCLUSIVE:
					caseExclusive();
					break;
				default:
					throw new IllegalArgumentException();
			}
		}

		public abstract void caseShared() throws Exception;

		public abstract void caseMoveShared() throws Exception;

		public abstract void caseMoveExclusive() throws Exception;

		public abstract void caseExclusive() throws Exception;
	}
}
