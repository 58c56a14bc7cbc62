/*
 * Signals a parameter that the given command does not support, naming both in the message.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.exceptions;

import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleAction;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;

public class ExInvalidConsoleParameter extends ScriptExecutionException {

	@SuppressWarnings("unused")
	private final ICockpitConsoleAction action;

	@SuppressWarnings("unused")
	private final String parameterName;

	public ExInvalidConsoleParameter(final ICockpitConsoleAction action,
			final String parameterName) {
		// The command name is read from the action here, so a null action fails with
		// NullPointerException before the exception exists.
		super("The command " + action.getCommandName()
				+ " does not support the parameter " + parameterName);
		this.action = action;
		this.parameterName = parameterName;
	}

}
