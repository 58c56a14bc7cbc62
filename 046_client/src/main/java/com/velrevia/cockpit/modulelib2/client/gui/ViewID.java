/*
 * Pair of a view's primary ID and a secondary ID; getDataViews treats a null secondary ID as
 * matching any secondary ID.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

public class ViewID {
	private final String primaryID;
	private final String secondaryID;
	
	public ViewID(final String primaryID, final String secondaryID) {
		this.primaryID = primaryID;
		this.secondaryID = secondaryID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}
}
