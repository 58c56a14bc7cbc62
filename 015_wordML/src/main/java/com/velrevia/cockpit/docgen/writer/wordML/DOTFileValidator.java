/*
 * Checks a chosen Word template file by its extension, passing localized error texts to the
 * extension validator base class. ReportOutputTemplateTypeWordML uses both this class and its
 * extension constant.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.lib.ui.file.ExtensionFileValidator;

import java.util.Collections;

public class DOTFileValidator extends ExtensionFileValidator {

	/**
	 * The accepted extension is xml. getPossibleFileExtensions of the template type reports the
	 * same value.
	 */
	public static final String DOT_FILE_EXTENSION = "xml";

	public DOTFileValidator() {
		// The type message leaves a literal {0} placeholder between two localized parts.
		super(Collections.singletonList(DOT_FILE_EXTENSION), Messages.getString("WordDocumentationWriter.word_template_must_be_specified"), Messages.getString("WordDocumentationWriter.file_is_invalid"), Messages.getString("WordDocumentationWriter.file_should_be_of_type1") + " {0} " + Messages.getString("WordDocumentationWriter.file_should_be_of_type2"), Messages.getString("WordDocumentationWriter.file_maybe_invalid")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
