/*
 * Unchecked exception for bad user-defined attribute type IDs, built only through static factories
 * that compose the message, each with an overload that adds a human-readable ID in parentheses.
 */
package com.velrevia.cockpit.frame.shared.userdefinedattributes;

public class ExInvalidAttributeType extends RuntimeException {

	public static ExInvalidAttributeType getExceptionForInvalidID(String wantedID, String humanreadableID, String problemDescription) {
		// The description follows "is invalid. " as given, so ("a1", "Color", "x") yields "the id
		// a1 (Color) is invalid. x".
		return new ExInvalidAttributeType("the id " + wantedID + " (" + humanreadableID + ") is invalid. " + problemDescription);
	}
	
	public static ExInvalidAttributeType getExceptionForInvalidID(String wantedID, String problemDescription) {
		return new ExInvalidAttributeType("the id " + wantedID + " is invalid. " + problemDescription);
	}
	
	public static ExInvalidAttributeType getExceptionForNoneExistingAttributeType(String attributeTypeID, String humanreadableID) {
		return new ExInvalidAttributeType("the attribute type " + attributeTypeID + " (" + humanreadableID + ") does not exist");
	}

	public static ExInvalidAttributeType getExceptionForNoneExistingAttributeType(String attributeTypeID) {
		return new ExInvalidAttributeType("the attribute type " + attributeTypeID + " does not exist");
	}
	
	/**
	 * Private, so every instance comes from the factories above.
	 */
	private ExInvalidAttributeType(String description) {
		super(description);
	}
}
