/*
 * Declares the console parameter "projectname" as a string parameter built on
 * AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ProjectParameterSpecification extends
		AbstractStringParameterSpecification {

	private static ProjectParameterSpecification singleton = null;

	/**
	 * Builds the instance on the first call and hands out that same object from then on.
	 */
	public static ProjectParameterSpecification getSingleton() {
		if (ProjectParameterSpecification.singleton == null) {
			ProjectParameterSpecification.singleton = new ProjectParameterSpecification();
		}
		return ProjectParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "projectname";
	}

}
