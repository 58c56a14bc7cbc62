/*
 * Declares the console parameter "outputtemplateimageheightinmm". CreateReportAction decodes it
 * with Integer.decode, so "010" is read as octal and gives 8, and passes 0 when it is absent.
 * getSingleton lazily creates the shared instance used for matching.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputTemplateImageHeightInMMParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputTemplateImageHeightInMMParameterSpecification singleton;

	public static OutputTemplateImageHeightInMMParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputTemplateImageHeightInMMParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputTemplateImageHeightInMMParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "outputtemplateimageheightinmm";
	}


}
