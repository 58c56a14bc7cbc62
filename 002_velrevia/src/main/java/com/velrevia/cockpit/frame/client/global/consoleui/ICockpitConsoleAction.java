/*
 * Script command contract: tag name, parameter specifications, and execution with bindings, a log
 * and a run context.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

public interface ICockpitConsoleAction {
    public String getCommandName();
    public CockpitConsoleActionParameterSpecifications getParametersSpecifications();
    public void execute(ConsoleActionParameterBindings parameterBindings, IParameterLog parameterLog, ScriptCommandContext context) throws ScriptExecutionException;
}
