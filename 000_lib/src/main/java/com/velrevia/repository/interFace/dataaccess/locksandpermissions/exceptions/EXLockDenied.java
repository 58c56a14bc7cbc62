package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

import com.velrevia.lib.java.collections.ISet_;

/**
 * A lock needed for a change of repository data was not granted.
 */
public class EXLockDenied extends AbstractEXLockDenied {

	private static final long serialVersionUID = 1L;

	public EXLockDenied(final ISet_<ConflictingLockInformation> conflictingLockInformations) {
		super(conflictingLockInformations);
	}

	public EXLockDenied(final String[] localizedOtherReasons) {
		super(localizedOtherReasons);
	}

	public EXLockDenied(final String localizedOtherReason) {
		super(new String[] {localizedOtherReason});
	}
}
