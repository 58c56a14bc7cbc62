/*
 * Declares the CSS output template type that the HTML configurator requires. Templates of this
 * type are files with the css extension, checked by a new CSSFileValidator on each call, and the
 * type shares the HTML_DOCUMENT ID string with the output format.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;
import java.util.Collections;

public class ReportOutputTemplateTypeCSS implements IReportOutputTemplateType {

	public static final String CSS_OUTPUTTEMPLATETYPE_ID	= "HTML_DOCUMENT";

	@Override
	public String getID() {
		return CSS_OUTPUTTEMPLATETYPE_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("ReportOutputTemplateTypeCSS.Name"); //$NON-NLS-1$
	}

	@Override
	public Collection<String> getPossibleFileExtensions() {
		return Collections.singleton("css");
	}

	@Override
	public UIFileValidator getFileValidator() {
		return new CSSFileValidator();
	}

}
