/*
 * Defines a deprecated string parameter named wordtemplate and hands out one shared instance of
 * it.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

/**
 * This parameter is deprecated.
 */
@Deprecated
public class WordOutputTemplateParameterSpecification extends AbstractStringParameterSpecification {

	private static WordOutputTemplateParameterSpecification singleton;
	
	/**
	 * Builds the instance on the first call and returns that same instance on every later call.
	 */
	public static WordOutputTemplateParameterSpecification getSingleton() {
		if (singleton == null) {
			singleton = new WordOutputTemplateParameterSpecification();
		}
		return singleton;
	}

	@Override
	@Deprecated
	public String getParameterName() {
		return "wordtemplate";
	}

}
