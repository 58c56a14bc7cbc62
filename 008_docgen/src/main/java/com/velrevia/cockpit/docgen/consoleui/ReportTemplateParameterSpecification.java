/*
 * Declares the console parameter "reporttemplate", the template name for the report processor;
 * CreateReportAction also logs this name when no output parameter is given. getSingleton returns
 * the one lazily created shared instance.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class ReportTemplateParameterSpecification extends AbstractStringParameterSpecification {

	private static ReportTemplateParameterSpecification singleton;

	public static ReportTemplateParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new ReportTemplateParameterSpecification();
		} 
		return singleton;
	}

	
	public ReportTemplateParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "reporttemplate";
	}


}
