/*
 * Checked exception for a failed project opening, wrapping its cause.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

public class EXCouldNotOpenProject extends Exception {

	public EXCouldNotOpenProject(Throwable cause) {
		super(cause);
	}

}
