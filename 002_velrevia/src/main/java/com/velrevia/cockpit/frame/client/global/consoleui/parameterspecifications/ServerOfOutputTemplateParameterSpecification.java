/*
 * Declares the console parameter "servernameOfOutputTemplate"; everything apart from the name
 * comes from AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ServerOfOutputTemplateParameterSpecification extends
		AbstractStringParameterSpecification {

	private static ServerOfOutputTemplateParameterSpecification singleton = null;

	/**
	 * The first call builds the instance and stores it in the static field; each later call
	 * returns that stored object, so every caller shares one specification.
	 */
	public static ServerOfOutputTemplateParameterSpecification getSingleton() {
		if (ServerOfOutputTemplateParameterSpecification.singleton == null) {
			ServerOfOutputTemplateParameterSpecification.singleton = new ServerOfOutputTemplateParameterSpecification();
		}
		return ServerOfOutputTemplateParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "servernameOfOutputTemplate";
	}

}
