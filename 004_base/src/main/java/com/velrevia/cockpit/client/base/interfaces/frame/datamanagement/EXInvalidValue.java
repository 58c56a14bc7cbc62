/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public class EXInvalidValue extends RuntimeException {

	public EXInvalidValue(String string) {		
		super(string);
	}

}
