/*
 * Server exception for a missing project, created from the frame.dump category, the
 * ProjectDoesNotExist key and the project name, or rebuilt from an EOException.
 */
package com.velrevia.cockpit.frame.shared.serverexceptions;

import com.velrevia.cockpit.frame.shared.Messages;

import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class EXProjectDoesNotExist extends EXServerException {
	
	public EXProjectDoesNotExist(String projectName) {
		super("frame.dump", "ProjectDoesNotExist", projectName); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/* (non-Javadoc)
	 * @see de.welreren.psc.shared.serverexceptions.EXServerException#getMessage()
	 */
	public String getMessage() {
		// Returns a fixed localized text, without the project name.
		return Messages.getString("EXProjectDoesNotExistException"); //$NON-NLS-1$   
	}

	public EXProjectDoesNotExist(EOException ioe) {
		super(ioe);
	}
}
