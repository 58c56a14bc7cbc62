/*
 * Declares the console parameter "outputtemplateimagewidthinmm". CreateReportAction decodes it
 * with Integer.decode, so "#1E" gives 30, and passes 0 to the processor when it is absent.
 * getSingleton lazily creates the shared instance used for matching.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class OutputTemplateImageWidthInMMParameterSpecification extends AbstractStringParameterSpecification {

	private static OutputTemplateImageWidthInMMParameterSpecification singleton;

	public static OutputTemplateImageWidthInMMParameterSpecification getSingleton() {
		if(singleton == null){
			singleton = new OutputTemplateImageWidthInMMParameterSpecification();
		} 
		return singleton;
	}

	
	public OutputTemplateImageWidthInMMParameterSpecification() {
	}


	@Override
	public String getParameterName() {
		return "outputtemplateimagewidthinmm";
	}


}
