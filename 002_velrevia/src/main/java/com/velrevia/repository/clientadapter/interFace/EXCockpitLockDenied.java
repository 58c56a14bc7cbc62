/*
 * Signals that a cockpit lock could not be obtained, carrying either the conflicting locks held
 * elsewhere, localized reasons of other kinds, or both. Callers must expect either getter to
 * return null, depending on which constructor was used.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.java.Assert;

public class EXCockpitLockDenied extends Exception {

	private final EOLock[] conflictingCockpitLocks;
	private final String [] localizedOtherReasons;
	
	/**
	 * Lock conflicts only; getLocalizedOtherReasons then returns null.
	 */
	public EXCockpitLockDenied(EOLock[] conflictingCockpitLocks) {
		super();
		Assert.checkArgumentBeeingNotNull(conflictingCockpitLocks);
		
		this.conflictingCockpitLocks = conflictingCockpitLocks;
		this.localizedOtherReasons = null;
	}

	/**
	 * Locks must be non-null here, but the reasons array is stored as given and may be null.
	 */
	public EXCockpitLockDenied(EOLock[] conflictingCockpitLocks, String [] localizedOtherReasons) {
		super();
		Assert.checkArgumentBeeingNotNull(conflictingCockpitLocks);
		
		this.conflictingCockpitLocks = conflictingCockpitLocks;
		this.localizedOtherReasons = localizedOtherReasons;
	}
	
	/**
	 * Reasons only; getConflictingLocks then returns null.
	 */
	public EXCockpitLockDenied(String [] localizedOtherReasons) {
		super();
		Assert.checkArgumentBeeingNotNull(localizedOtherReasons);
		Assert.checkArgument(localizedOtherReasons != null);
		
		this.localizedOtherReasons = localizedOtherReasons;
		this.conflictingCockpitLocks = null;
	}
	
	
	/**
	 * Returns the stored array itself, so changes by a caller are visible to every other holder of
	 * this exception.
	 */
	public EOLock[] getConflictingLocks() {
		return conflictingCockpitLocks;
	}

	public String[] getLocalizedOtherReasons() {
		return localizedOtherReasons;
	}
}
