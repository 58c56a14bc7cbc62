/*
 * Exception whose message is the localized text for its key, with the number of tries filled in.
 */
package com.velrevia.cockpit.frame.client.project.exceptions;

import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.osgi.util.NLS;

public class EXApplicationOfAsynchronousUpdatesHungUp extends Exception {

	public EXApplicationOfAsynchronousUpdatesHungUp(int numberOfTries) {
		super(NLS.bind(Messages.getString("EXApplicationOfAsynchronousUpdatesHungUp"), //$NON-NLS-1$ 
				Integer.toString(numberOfTries))); 
	}

}
