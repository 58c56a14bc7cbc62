/*
 * Gives string parameter specifications an empty-string default for unbound parameters.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

public abstract class AbstractStringParameterSpecification implements ICockpitConsoleActionParameterSpecification<String> {
	public String getDefaultValue(){
		return "";
	}
}
