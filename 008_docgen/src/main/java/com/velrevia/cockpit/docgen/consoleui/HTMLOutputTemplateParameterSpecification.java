/*
 * Declares the deprecated console parameter "css", which CreateReportAction treats exactly like
 * outputtemplate, storing its value as the output template file. getSingleton lazily creates the
 * shared instance that the action matches by reference.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

@Deprecated
public class HTMLOutputTemplateParameterSpecification extends AbstractStringParameterSpecification {

	private static HTMLOutputTemplateParameterSpecification singleton;

	public static HTMLOutputTemplateParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new HTMLOutputTemplateParameterSpecification();
		} 
		return singleton;
	}

	
	public HTMLOutputTemplateParameterSpecification() {
	}


	@Override
	@Deprecated
	public String getParameterName() {
		return "css";
	}
}
