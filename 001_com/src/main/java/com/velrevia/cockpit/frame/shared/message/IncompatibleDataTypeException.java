/*
 * Checked exception for a data type ID that differs from the expected one.
 */
package com.velrevia.cockpit.frame.shared.message;

public class IncompatibleDataTypeException extends Exception {
	
	private String message = "";
	
	public IncompatibleDataTypeException (String typeID, String expectedTypeID) {
		message = "Data type ID: " + typeID + " expected type: " + expectedTypeID;
	}
	
	public String getMessage() {
		return super.getMessage() + " " + message;
	}

}
