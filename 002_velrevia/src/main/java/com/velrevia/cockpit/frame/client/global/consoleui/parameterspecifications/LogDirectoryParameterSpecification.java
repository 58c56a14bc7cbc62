/*
 * Declares the console parameter named "logDir" as a String parameter, implementing the interface
 * directly instead of extending AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;

public class LogDirectoryParameterSpecification implements
		ICockpitConsoleActionParameterSpecification<String> {

private static LogDirectoryParameterSpecification singleton = null;

	public static LogDirectoryParameterSpecification getSingleton() {
		if (singleton == null) {
			singleton = new LogDirectoryParameterSpecification();
		}
		return singleton;
	}

	@Override
	public String getParameterName() {
		return "logDir";
	}

	/**
	 * Returns null instead of a string, so no default directory is supplied.
	 */
	@Override
	public String getDefaultValue() {
		return null;
	}

}
