/*
 * Declares the WordML template type, which WordMLDocumentationWriter names as its required
 * template type. Only the validator's xml extension is accepted.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;
import java.util.Collections;

public class ReportOutputTemplateTypeWordML implements IReportOutputTemplateType {
	/**
	 * Equal in value to the output format id and the writer's FORMAT_ID.
	 */
	public static final String WORDML_OUTPUTTEMPLATETYPE_ID = "WORDML_DOCUMENT"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public ReportOutputTemplateTypeWordML() {
		super();
	}


	public String getID() {
		return WORDML_OUTPUTTEMPLATETYPE_ID;
	}

	public String getDisplayName() {
		return Messages.getString("ReportOutputTemplateTypeWordML.Name"); //$NON-NLS-1$
	}

	public Collection<String> getPossibleFileExtensions() {
		return Collections.singleton(DOTFileValidator.DOT_FILE_EXTENSION);
	}

	public UIFileValidator getFileValidator() {
		// A new validator is created on each call rather than shared.
		return new DOTFileValidator();
	}
}
