/*
 * Declares the console parameter "outputgenerationtimeoutinseconds". CreateReportAction parses its
 * value with Integer.decode, so "0x3C" gives 60, and passes the result to the report processor,
 * using 0 when the parameter is absent. getSingleton lazily creates the shared instance.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputGenerationTimeOutInSecondsParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputGenerationTimeOutInSecondsParameterSpecification singleton;

	public static OutputGenerationTimeOutInSecondsParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputGenerationTimeOutInSecondsParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputGenerationTimeOutInSecondsParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "outputgenerationtimeoutinseconds";
	}


}
