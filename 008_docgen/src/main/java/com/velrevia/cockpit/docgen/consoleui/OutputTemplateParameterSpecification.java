/*
 * Declares the console parameter "outputtemplate", whose value CreateReportAction takes as the
 * output template file. The class relies on the implicit public constructor, and getSingleton
 * lazily creates the shared instance.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputTemplateParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputTemplateParameterSpecification singleton;

	public static OutputTemplateParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputTemplateParameterSpecification();
		} 
		return singleton;
	}

	
	@Override
	public String getParameterName() {
		return "outputtemplate";
	}


}
