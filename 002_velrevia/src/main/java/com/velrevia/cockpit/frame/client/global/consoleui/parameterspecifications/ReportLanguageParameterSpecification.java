/*
 * Declares the console parameter "reportlanguage"; everything but the name comes from
 * AbstractStringParameterSpecification.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ReportLanguageParameterSpecification extends
		AbstractStringParameterSpecification {


	private static ReportLanguageParameterSpecification singleton = null;

	/**
	 * The first call creates the instance; each later call returns the one kept in the static
	 * field.
	 */
	public static ReportLanguageParameterSpecification getSingleton() {
		if (ReportLanguageParameterSpecification.singleton == null) {
			ReportLanguageParameterSpecification.singleton = new ReportLanguageParameterSpecification();
		}
		return ReportLanguageParameterSpecification.singleton;
	}

	@Override
	public String getParameterName() {
		return "reportlanguage";
	}

}
