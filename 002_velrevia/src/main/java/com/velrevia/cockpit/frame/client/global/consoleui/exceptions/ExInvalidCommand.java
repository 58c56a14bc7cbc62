/*
 * Signals a command name the console does not know; the message and the stored field both hold the
 * name as given.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.exceptions;

import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;

public class ExInvalidCommand extends ScriptExecutionException {

	@SuppressWarnings("unused")
	private final String invalidCommandName;

	public ExInvalidCommand(final String commandName) {
		super("Command " + commandName + " is unknown");
		this.invalidCommandName = commandName;
	}

}
