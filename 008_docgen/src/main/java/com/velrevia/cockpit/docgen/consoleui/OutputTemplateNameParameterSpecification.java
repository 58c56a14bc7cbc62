/*
 * Declares the console parameter "outputtemplatename", whose value CreateReportAction passes as
 * the name argument of the report processor. getSingleton lazily creates the one shared instance
 * that the action matches by reference.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputTemplateNameParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputTemplateNameParameterSpecification singleton;

	public static OutputTemplateNameParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputTemplateNameParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputTemplateNameParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "outputtemplatename";
	}


}
