/*
 * Checked exception for a construction element type that was not loaded; it stores the ID and
 * embeds it in the message.
 */
package com.velrevia.cockpit.frame.client.global;

public class EXConstructionElementTypeUnknown extends Exception {
	
	private final String constructionElementTypeID;

	public EXConstructionElementTypeUnknown (String constructionElementTypeID) {
		super ("Construction Element Type " + constructionElementTypeID + " was not loaded.");
		this.constructionElementTypeID = constructionElementTypeID;
	}

	public String getConstructionElementTypeID() {
		return constructionElementTypeID;
	}

}
