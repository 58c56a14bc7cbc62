/*
 * Declares the console parameter "projectnameOfOutputTemplate"; everything apart from the name
 * comes from AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ProjectOfOutputTemplateParameterSpecification extends
		AbstractStringParameterSpecification {

	private static ProjectOfOutputTemplateParameterSpecification singleton = null;

	/**
	 * The first call builds the instance and stores it in the static field; each later call
	 * returns that stored object, so every caller shares one specification.
	 */
	public static ProjectOfOutputTemplateParameterSpecification getSingleton() {
		if (ProjectOfOutputTemplateParameterSpecification.singleton == null) {
			ProjectOfOutputTemplateParameterSpecification.singleton = new ProjectOfOutputTemplateParameterSpecification();
		}
		return ProjectOfOutputTemplateParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "projectnameOfOutputTemplate";
	}

}
