/*
 * Declares the console parameter "reporttype". CreateReportAction maps legacy values such as
 * "html" to ids like "HTML_DOCUMENT" and passes other values through unchanged. getSingleton
 * lazily creates the shared instance the action compares by reference.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ReportTypeParameterSpecification extends AbstractStringParameterSpecification {

	private static ReportTypeParameterSpecification singleton;

	public static ReportTypeParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new ReportTypeParameterSpecification();
		} 
		return singleton;
	}

	
	public ReportTypeParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "reporttype";
	}


}
