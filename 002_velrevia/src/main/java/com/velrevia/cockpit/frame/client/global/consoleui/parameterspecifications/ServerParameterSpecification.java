/*
 * Declares the console parameter "servername" as a string parameter built on
 * AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ServerParameterSpecification extends
		AbstractStringParameterSpecification {

	private static ServerParameterSpecification singleton = null;

	/**
	 * Builds the instance on the first call and hands out that same object from then on.
	 */
	public static ServerParameterSpecification getSingleton() {
		if (ServerParameterSpecification.singleton == null) {
			ServerParameterSpecification.singleton = new ServerParameterSpecification();
		}
		return ServerParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "servername";
	}

}
