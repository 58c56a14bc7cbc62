/*
 * Wraps the failure met while reading a script file, keeping it as the cause, under one fixed
 * message.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.exceptions;

import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;

public class ExInvalidFileFormat extends ScriptExecutionException {

	public ExInvalidFileFormat(Exception e) {
		super("The given script File is not a valid cockpit script file.",e);
	}

}
