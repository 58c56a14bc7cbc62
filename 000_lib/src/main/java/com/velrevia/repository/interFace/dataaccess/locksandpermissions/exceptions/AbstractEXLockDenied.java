/*
 * Carries why a lock was refused, in one of two exclusive forms: a set of conflicting locks held
 * by others, or an array of localized reason strings. Each constructor fills one form and sets the
 * other to null. Both forms feed the same static message builder, so the message lists one entry
 * per line. ConflictingLockInformation compares by its toString text through its hasher, so a set
 * built with that hasher keeps each distinct description once.
 */
package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;

/**
 * A lock needed for a change was not granted: because other users hold conflicting locks, or for
 * other reasons.
 */
public abstract class AbstractEXLockDenied extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A lock of another user that conflicts with the lock asked for.
	 */
	public static class ConflictingLockInformation {

		/**
		 * Both the hash and equality come from toString. Two entries with the same user, client,
		 * lock type and detail therefore count as one.
		 */
		public static final IHasher_<ConflictingLockInformation> EQUAL_LOCK_INFORMATION_HASHER = new IHasher_<ConflictingLockInformation>() {
			@Override
			public int getHashCode(final ConflictingLockInformation information) {
				return information.toString().hashCode();
			}

			@Override
			public boolean isEqual(final ConflictingLockInformation information1, final ConflictingLockInformation information2) {
				return information1.toString().equals(information2.toString());
			}
		};

		private final String userName;
		private final String clientName;
		private final String lockType;
		private final String detail;

		public ConflictingLockInformation(final String userName, final String clientName, final String lockType, final String detail) {
			this.userName = userName;
			this.clientName = clientName;
			this.lockType = lockType;
			this.detail = detail;
		}

		public String getUserName() {
			return this.userName;
		}

		public String getClientName() {
			return this.clientName;
		}

		public String getLockType() {
			return this.lockType;
		}

		public String getDetail() {
			return this.detail;
		}

		@Override
		public String toString() {
			// With user u, client c, lock type write and detail d this gives "u (c): write - d". A
			// null detail drops the dash part and gives "u (c): write".
			return this.userName + " (" + this.clientName + "): " + this.lockType + (this.detail != null ? " - " + this.detail : "");
		}
	}

	private final ISet_<ConflictingLockInformation> conflictingLockInformations;
	private final String[] otherReasons;

	/**
	 * Used when locks of other users conflict. otherReasons stays null, so the getters tell the
	 * two cases apart.
	 */
	protected AbstractEXLockDenied(final ISet_<ConflictingLockInformation> conflictingLockInformations) {
		super(createMessage(conflictingLockInformations, null));
		this.conflictingLockInformations = conflictingLockInformations;
		this.otherReasons = null;
	}

	protected AbstractEXLockDenied(final String[] otherReasons) {
		super(createMessage(null, otherReasons));
		this.conflictingLockInformations = null;
		this.otherReasons = otherReasons;
	}

	/**
	 * This is static because it must run inside the super call, before any field is set. Entries
	 * are joined by newlines with no leading separator, so conflicts A and B give A, a newline,
	 * then B. Null input or an empty set gives an empty message.
	 */
	private static String createMessage(final ISet_<ConflictingLockInformation> conflictingLockInformations, final String[] otherReasons) {
		final StringBuilder message = new StringBuilder();
		if (conflictingLockInformations != null) {
			for (final ConflictingLockInformation information : conflictingLockInformations) {
				message.append(message.length() > 0 ? "\n" : "").append(information);
			}
		}
		if (otherReasons != null) {
			for (final String reason : otherReasons) {
				message.append(message.length() > 0 ? "\n" : "").append(reason);
			}
		}
		return message.toString();
	}

	/**
	 * Null if the lock was denied for other reasons.
	 */
	public ISet_<ConflictingLockInformation> getConflictingLockInformations() {
		return this.conflictingLockInformations;
	}

	/**
	 * Null if the lock was denied because of conflicting locks.
	 */
	public String[] getLocalizedOtherReasons() {
		return this.otherReasons;
	}
}
