/*
 * Describes Word documents as a report template type. Its ID is the same string as
 * ReportOutputFormatWord's.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;

public class ReportOutputTemplateTypeWord implements IReportOutputTemplateType {

	public static final String WORD_OUTPUTTEMPLATETYPE_ID = "WORD_DOCUMENT";
	
	@Override
	public String getID() {
		return WORD_OUTPUTTEMPLATETYPE_ID; 
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("ReportOutputTemplateTypeWord.Name");
	}
	
	@Override
	public Collection<String> getPossibleFileExtensions() {
		// Returns the shared static collection itself, so both classes see the same extensions.
		return DOTFileValidator.POSSIBLE_FILE_EXTENSIONS; 
	}
	
	@Override
	public UIFileValidator getFileValidator() {
		// A new validator is built on each call.
		return new DOTFileValidator();
	}
}
