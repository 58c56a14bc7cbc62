/*
 * Server exception filed under the archive group. Callers supply the exception ID and description,
 * with an optional cause, or rebuild the exception from a transported EOException.
 */
package com.velrevia.cockpit.frame.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class EXArchiveException extends EXServerException {

	public EXArchiveException(final String exID, final String description) {
		super(FrameServerExceptionTypes.EXCEPTION_GROUP_ARCHIVE, exID, description);
	}

	public EXArchiveException(final String exID, final String description, final Exception cause) {
		super(FrameServerExceptionTypes.EXCEPTION_GROUP_ARCHIVE, exID, description, cause);
	}

	public EXArchiveException(final EOException exception) {
		super(exception);
	}

}
