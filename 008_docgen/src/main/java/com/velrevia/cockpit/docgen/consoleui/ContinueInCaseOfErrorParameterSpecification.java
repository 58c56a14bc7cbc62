/*
 * Declares the console parameter "continueInCaseOfError". CreateReportAction reads it with
 * Boolean.parseBoolean and, when it is true, records a failed report as an error instead of
 * aborting. getSingleton lazily creates one shared instance, which the action matches by
 * reference.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ContinueInCaseOfErrorParameterSpecification extends AbstractStringParameterSpecification {

	private static ContinueInCaseOfErrorParameterSpecification singleton;

	public static ContinueInCaseOfErrorParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new ContinueInCaseOfErrorParameterSpecification();
		} 
		return singleton;
	}

	
	public ContinueInCaseOfErrorParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "continueInCaseOfError";
	}


}
