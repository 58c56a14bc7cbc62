/*
 * Server exception for pending asynchronous updates, raised in the locks group with a fixed ID and
 * an empty description, or rebuilt from an EOException.
 */
package com.velrevia.cockpit.frame.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class EXPendingAsynchronousUpdates extends EXServerException {

	public EXPendingAsynchronousUpdates() {
		super(FrameServerExceptionTypes.EXCEPTION_GROUP_LOCKS,FrameServerExceptionTypes.EXCEPTION_ID_PENDING_ASYNCHRONOUS_UPDATES,"");
	}

	public EXPendingAsynchronousUpdates(final EOException exception) {
		super(exception);
	}
}
