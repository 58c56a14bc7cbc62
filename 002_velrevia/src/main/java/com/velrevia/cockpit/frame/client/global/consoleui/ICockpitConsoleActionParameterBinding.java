/*
 * One bound parameter during iteration: its specification, raw value, and typed read of that
 * value.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

public interface ICockpitConsoleActionParameterBinding {
    public  ICockpitConsoleActionParameterSpecification<?> getSpecification();
    public  Object getValue();
    public <PVT> PVT getValue(ICockpitConsoleActionParameterSpecification<PVT> parameterSpecification);
}
