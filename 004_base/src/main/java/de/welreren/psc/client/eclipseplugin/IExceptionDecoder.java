package de.welreren.psc.client.eclipseplugin;

import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * Contributed by a plug-in whose server part throws exceptions of its own: throws the plug-in's
 * exception for the exception message of a server response, and returns for those it does not
 * know.
 */
public interface IExceptionDecoder {

	void throwServerException(EOException exception) throws EXServerException;
}
