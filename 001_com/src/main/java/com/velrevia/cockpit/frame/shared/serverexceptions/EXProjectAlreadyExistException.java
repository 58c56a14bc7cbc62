/*
 * Server exception signalling that a project name is already taken. It is built from the category
 * frame.dump, the key ProjectAlreadyExist and the name, or by wrapping a transported EOException.
 */
package com.velrevia.cockpit.frame.shared.serverexceptions;

import com.velrevia.cockpit.frame.shared.Messages;

import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class EXProjectAlreadyExistException extends EXServerException {
	
	public EXProjectAlreadyExistException(String projectName) {
		super("frame.dump", "ProjectAlreadyExist", projectName); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/* (non-Javadoc)
	 * @see de.welreren.psc.shared.serverexceptions.EXServerException#getMessage()
	 */
	public String getMessage() {
		// The localized text does not include the project name.
		return Messages.getString("EXProjectAlreadyExistException.project_exists"); //$NON-NLS-1$   
	}

	public EXProjectAlreadyExistException(EOException ioe) {
		super(ioe);
	}
}
