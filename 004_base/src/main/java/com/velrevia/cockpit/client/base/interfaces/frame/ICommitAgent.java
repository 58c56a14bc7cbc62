package com.velrevia.cockpit.client.base.interfaces.frame;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * The commit agent for a project provides a procedure to commit all local changes for the project.<br>
 */
public interface ICommitAgent {
	/**
	 * Commits all local changes of the project to the server in one call; callers must handle
	 * every declared server, login and transfer exception.
	 */
	public void performCommit() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
}
