/*
 * Validates that a chosen stylesheet has the "css" extension, passing localized messages for a
 * missing, invalid or wrongly typed file to ExtensionFileValidator.
 */
package com.velrevia.cockpit.docgen.writer.html;

import com.velrevia.lib.ui.file.ExtensionFileValidator;

import java.util.Collections;

public class CSSFileValidator extends ExtensionFileValidator {

	public final static String CSS_EXTENSION = "css";

	public CSSFileValidator() {
		super(Collections.singleton(CSS_EXTENSION), Messages.getString("DocumentationWriter.stylesheet_must_be_specfied"), Messages.getString("DocumentationWriter.file_is_invalid"),
				Messages.getString("DocumentationWriter.outputtemplate_should_be_of_type"), Messages.getString("DocumentationWriter.file_is_invalid"));
	}
}
