/*
 * Describes one action parameter by its name and its unbound value.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

public interface ICockpitConsoleActionParameterSpecification<PVT> {
    public  String getParameterName();
    public PVT getDefaultValue();
}
