/*
 * Takes a command's notice and error message while it runs, and exposes error entries.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import java.util.List;

public interface IParameterLog {
    public void logParameters(String string);
    public void logErrorMessage(String string);
    public List<String> getErrorEntries();
}
