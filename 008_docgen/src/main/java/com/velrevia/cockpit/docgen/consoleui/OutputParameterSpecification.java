/*
 * Declares the console parameter "output", the output name passed to the report processor.
 * CreateReportAction also logs its base file name and uses it in error entries. getSingleton
 * returns one lazily created instance.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputParameterSpecification singleton;

	public static OutputParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "output";
	}


}
