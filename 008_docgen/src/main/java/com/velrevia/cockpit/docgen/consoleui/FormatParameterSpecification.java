/*
 * Declares the deprecated console parameter "format", which CreateReportAction handles the same
 * way as reporttype, including mapping legacy names such as "pdf" to report type ids. getSingleton
 * returns one lazily created shared instance.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

@Deprecated
public class FormatParameterSpecification extends AbstractStringParameterSpecification {

	private static FormatParameterSpecification singleton;

	public static FormatParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new FormatParameterSpecification();
		} 
		return singleton;
	}

	
	public FormatParameterSpecification() {
	}


	@Override
	@Deprecated
	public String getParameterName() {
		return "format";
	}
}
