package com.velrevia.cockpit.frame.client.global.consoleui;

/**
 * A command of a script could not be carried out.
 */
public class ScriptExecutionException extends Exception {

	public ScriptExecutionException(final String message) {
		super(message);
	}

	public ScriptExecutionException(final Throwable cause) {
		super(cause);
	}

	public ScriptExecutionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
