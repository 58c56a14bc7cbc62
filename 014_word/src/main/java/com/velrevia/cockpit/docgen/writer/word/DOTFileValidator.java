/*
 * Validates Word template files by their extension. The allowed extensions are fixed once, when
 * the class loads, from the installed Word version. The same public collection also serves
 * ReportOutputTemplateTypeWord. Each validator instance passes the list and its localized messages
 * to ExtensionFileValidator.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.lib.eclipse.ole.word.util.MSWordVersionAndSettingsHelper;
import com.velrevia.lib.ui.file.ExtensionFileValidator;

import java.util.ArrayList;
import java.util.Collection;

public class DOTFileValidator extends ExtensionFileValidator {
	public static final String DOT_FILE_EXTENSION = "dot";
	public static final String DOT_FILE_EXTENSION_2007 = "dotx";
	public static final Collection<String> POSSIBLE_FILE_EXTENSIONS;
	static {
		// The list holds "dotx" first, and only when the installed version is at least 12, then
		// "dot" in every case. This gives ["dotx", "dot"] or just ["dot"].
		POSSIBLE_FILE_EXTENSIONS = new ArrayList<String>(2);
		if (MSWordVersionAndSettingsHelper.getInstalledVersionOfMSWord() >= 12) {
			POSSIBLE_FILE_EXTENSIONS.add(DOT_FILE_EXTENSION_2007);
		}
		POSSIBLE_FILE_EXTENSIONS.add(DOT_FILE_EXTENSION);
	}

	
	public DOTFileValidator() {
		// The fourth message joins two localized parts around a literal " {0} " placeholder.
		super(
				POSSIBLE_FILE_EXTENSIONS,
				Messages.getString("WordDocumentationWriter.word_template_must_be_specified"), 
				Messages.getString("WordDocumentationWriter.file_is_invalid"), 
				Messages.getString("WordDocumentationWriter.file_should_be_of_type1") + " {0} " + Messages.getString("WordDocumentationWriter.file_should_be_of_type2"), //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-2$
				Messages.getString("WordDocumentationWriter.file_maybe_invalid")); //$NON-NLS-1$
	}
}
