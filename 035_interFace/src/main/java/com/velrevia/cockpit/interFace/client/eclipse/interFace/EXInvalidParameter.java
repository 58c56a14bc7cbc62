/*
 * Checked exception for a rejected parameter, wrapping the underlying exception.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

public class EXInvalidParameter extends Exception {

	public EXInvalidParameter (Exception e) {
		super (e);
	}
	
}
