/*
 * Pairs an action with its parameter bindings so it can be run later against a context, and serves
 * as that action's log during the run. The notice and error message are held per instance, while
 * the error entries list is the one passed to the constructor.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import java.util.List;

public class ParameterizedAction implements IParameterLog{
    private final ICockpitConsoleAction action;
    private final ConsoleActionParameterBindings parameterBindings;
    /**
     * Null until the action calls logParameters.
     */
    private String executionNotice = null;
    private String errorMessage = null;
    private final List<String> errorEntries;
    
    public ParameterizedAction(ICockpitConsoleAction action, ConsoleActionParameterBindings parameterBindings, List<String> errorEntries){
        this.action = action;
        this.parameterBindings = parameterBindings;
        this.errorEntries=errorEntries;
    }
    
    public ICockpitConsoleAction getAction() {
        return action;
    }

    public ConsoleActionParameterBindings getParameterBindings() {
        return parameterBindings;
    }
    
    public void execute(ScriptCommandContext uiContext) throws ScriptExecutionException{
        // Passes itself as the log, so the action's logParameters and logErrorMessage calls land
        // in this object's fields.
        action.execute(parameterBindings, this, uiContext);
    }
    
    public void logParameters(String s){
        // Each call overwrites the earlier notice; only the last one is kept.
        executionNotice=s;
    }
    
    public void logErrorMessage(String s){
        // Likewise only the last error message is kept.
        errorMessage=s;
    }
    
    public String getExecutionNotice() {
        return executionNotice;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public List<String> getErrorEntries() {
        return errorEntries;
    }
}
