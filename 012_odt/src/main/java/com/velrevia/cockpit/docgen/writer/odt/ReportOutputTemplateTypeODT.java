/*
 * Declares the ODT output template type: .ott files checked by OTTFileValidator, under the same ID
 * string that the writer returns from getRequiredOutputTemplateTypeID.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;
import java.util.Collections;

public class ReportOutputTemplateTypeODT implements IReportOutputTemplateType {

	public static final String ODT_OUTPUTTEMPLATETYPE_ID = "ODT_DOCUMENT";
	
	public String getID() {
		return ODT_OUTPUTTEMPLATETYPE_ID;
	}
	
	public String getDisplayName() {
		return Messages.getString("ReportOutputTemplateTypeOTT.Name");
	}
	
	public Collection<String> getPossibleFileExtensions() {
		return Collections.singleton(OTTFileValidator.OTT_FILE_EXTENSION);
	}
	
	/**
	 * A new validator is created on each call.
	 */
	public UIFileValidator getFileValidator() {
		return new OTTFileValidator();
	}
}
