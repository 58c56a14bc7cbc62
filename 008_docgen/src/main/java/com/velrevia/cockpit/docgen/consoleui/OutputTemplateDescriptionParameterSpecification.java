/*
 * Declares the console parameter "outputtemplatedescription", whose string value
 * CreateReportAction passes unchanged as the description argument of the report processor.
 * getSingleton lazily creates the one shared instance the action compares by reference.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputTemplateDescriptionParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputTemplateDescriptionParameterSpecification singleton;

	public static OutputTemplateDescriptionParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputTemplateDescriptionParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputTemplateDescriptionParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "outputtemplatedescription";
	}


}
