package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * Turns the exception message of a server response back into the exception thrown on the
 * server: first as the application knows it, else by the groups of this package.
 */
public abstract class PSCAbstractExceptionDecoder {

	/**
	 * Throws the application's exception for the message, if it knows one.
	 */
	protected abstract void throwApplServerException(EOException exception) throws EXServerException;

	public void throwServerException(EOException exception) throws EXServerException {
		throwApplServerException(exception);
		String group = exception.getGroup();
		if (EXNeedReloginException.GROUP.equals(group)) {
			throw new EXNeedReloginException(exception);
		}
		if (EXPermissionException.GROUP.equals(group)) {
			throw new EXPermissionException(exception);
		}
		if (EXMessageException.GROUP.equals(group)) {
			throw new EXMessageException(exception);
		}
		if (EXIllegalServerStateException.GROUP.equals(group)) {
			throw new EXIllegalServerStateException(exception);
		}
		if (EXSeriousServerErrorException.GROUP.equals(group)) {
			throw new EXSeriousServerErrorException(exception);
		}
		throw new EXServerException(exception);
	}
}
