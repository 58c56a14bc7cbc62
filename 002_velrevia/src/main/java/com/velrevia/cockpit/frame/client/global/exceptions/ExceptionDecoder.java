/*
 * Turns a generic server error message into a specific Cockpit exception by matching its group
 * and, in most branches, its id.
 */
package com.velrevia.cockpit.frame.client.global.exceptions;

import com.velrevia.cockpit.frame.shared.serverexceptions.EXArchiveException;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectAlreadyExistException;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectDoesNotExist;

import de.welreren.psc.client.eclipseplugin.IExceptionDecoder;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class ExceptionDecoder implements IExceptionDecoder {


	/**
	 * Maps the group and id of a server exception to the matching Cockpit
	 * exception; unknown exceptions are ignored.
	 */
	public void throwServerException(final EOException xce) throws EXServerException {
		// This branch is checked first and tests the group alone, so every id in "frame.archive"
		// becomes EXArchiveException. The other three branches need both group and id to match.
		// Each thrown exception wraps the original message object.
		if (xce.getGroup().equals("frame.archive")) {
			throw new EXArchiveException(xce);
		} else if (xce.getGroup().equals("frame.dump")
				&& xce.getId().equals("ProjectAlreadyExist")) {
			throw new EXProjectAlreadyExistException(xce);
		} else if (xce.getGroup().equals("frame.dump")
				&& xce.getId().equals("ProjectDoesNotExist")) {
			throw new EXProjectDoesNotExist(xce);
		} else if (xce.getGroup().equals("frame.locks")
				&& xce.getId().equals("PendingAsynchronousUpdates")) {
			throw new EXPendingAsynchronousUpdates(xce);
		}

	}


}
