/*
 * Unchecked exception whose message names the data type found and the data type requested.
 */
package com.velrevia.cockpit.frame.shared.userdefinedattributes;

public class ExInvalidDataType extends RuntimeException {
	public ExInvalidDataType(String invalidDataType, String validDataType) {
		super("Data of type " + invalidDataType + " is contained while data of type " + validDataType + " was requested.");
	}
}
