/*
 * Declares the CSS template type that Analyse reports require, which accepts only "css" files and
 * checks them with a CSS validator.
 */
package com.velrevia.cockpit.docgen.writer.analyse;

import com.velrevia.cockpit.docgen.writer.html.CSSFileValidator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;
import java.util.Collections;

public class ReportOutputTemplateTypeCSS implements IReportOutputTemplateType {
	
	/**
	 * Holds the same string as the Analyse output format ID, and the configurator refers to it as
	 * the required template type.
	 */
	public static final String CSS_OUTPUTTEMPLATETYPE_ID = "ANALYSE_DOCUMENT";
	
	public ReportOutputTemplateTypeCSS() {
	}

	public String getID() {
		return CSS_OUTPUTTEMPLATETYPE_ID;
	}

	public String getDisplayName() {
		return Messages.getString("ReportOutputTemplateTypeCSS.Name");
	}

	public Collection<String> getPossibleFileExtensions() {
		return Collections.singleton("css");
	}

	/**
	 * A new validator is created on each call.
	 */
	public UIFileValidator getFileValidator() {
		return new CSSFileValidator();
	}

}
