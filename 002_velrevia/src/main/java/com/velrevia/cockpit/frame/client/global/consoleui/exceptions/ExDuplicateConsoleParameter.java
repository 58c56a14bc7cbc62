/*
 * Signals a console command that received the same parameter more than once, with a message naming
 * both the parameter and the command.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.exceptions;

import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleAction;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;

public class ExDuplicateConsoleParameter extends ScriptExecutionException {

    @SuppressWarnings("unused")
	private final ICockpitConsoleAction action;
    
    @SuppressWarnings("unused")
	private final String parameterName;

    public ExDuplicateConsoleParameter(final ICockpitConsoleAction action,
            final String parameterName) {
        // The message calls action.getCommandName(), so a null action throws NullPointerException
        // before either field is set.
        super("The parameter " + parameterName
                + " must not be specified more than once for the command "
                + action.getCommandName());
        this.action = action;
        this.parameterName = parameterName;
    }

}
