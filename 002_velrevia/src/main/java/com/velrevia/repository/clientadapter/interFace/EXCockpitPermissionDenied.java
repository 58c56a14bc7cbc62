/*
 * Signals that a cockpit operation is not permitted and carries localized hints for the user,
 * which must be non-null.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.lib.java.Assert;

public class EXCockpitPermissionDenied extends Exception {

	private final String [] localizedUserHints;
	
	public EXCockpitPermissionDenied(String[] localizedUserHints) {
		super();
		Assert.checkArgumentBeeingNotNull(localizedUserHints);
		
		this.localizedUserHints = localizedUserHints;
	}
	
	/**
	 * Returns the stored array, not a copy.
	 */
	public String[] getLocalizedUserHints() {
		return localizedUserHints;
	}
}
