/*
 * Validates output template files by extension and accepts only .ott, with localized messages for
 * a missing, invalid, wrongly typed or possibly invalid file.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.lib.ui.file.ExtensionFileValidator;

import java.util.Collections;

public class OTTFileValidator extends ExtensionFileValidator {
	
	public static final String OTT_FILE_EXTENSION = "ott";
	
	public OTTFileValidator() {
		// The wrong-type message puts a {0} placeholder between two localized fragments.
		super(
				Collections.singletonList(OTT_FILE_EXTENSION),
				Messages.getString("ODTDocumentationWriter.template_must_be_specified"),
				Messages.getString("ODTDocumentationWriter.file_is_invalid"),
				Messages.getString("ODTDocumentationWriter.file_should_be_of_type1") + " {0} " + Messages.getString("ODTDocumentationWriter.file_should_be_of_type2"),
				Messages.getString("ODTDocumentationWriter.file_maybe_invalid"));
	}
}
