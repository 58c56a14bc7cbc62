/*
 * Declares the console parameter named "file", taking all string handling from
 * AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class FileParameterSpecification extends
		AbstractStringParameterSpecification {

	private static FileParameterSpecification singleton = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static FileParameterSpecification getSingleton() {
		if (FileParameterSpecification.singleton == null) {
			FileParameterSpecification.singleton = new FileParameterSpecification();
		}
		return FileParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "file";
	}

}
