/*
 * Parses strings into int or double values, signalling unparsable input with
 * NumberFormatException.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface ITypeConversionHelper {
	
	public int parseInt(String value) throws NumberFormatException;

	public double parseDouble(String value) throws NumberFormatException;
}
