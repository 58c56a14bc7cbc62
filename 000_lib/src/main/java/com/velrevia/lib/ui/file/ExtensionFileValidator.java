/*
 * Checks a chosen file against a list of allowed extensions. It returns null when the file fits,
 * and otherwise a problem holding a severity, a cause and a consequence text. Absence is tested
 * before the extension, so a missing file never gets the extension message.
 */
package com.velrevia.lib.ui.file;

import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Accepts files with one of the given extensions. A missing file prevents the modification; a
 * file with another extension earns a warning.
 */
public class ExtensionFileValidator extends UIFileValidator {

	private final Collection<String> extensions;
	private final String fileMustBeSpecifiedCause;
	private final String fileIsInvalidConsequence;
	private final String fileShouldBeOfTypeCause;
	private final String fileMaybeInvalidConsequence;


	/**
	 * @param fileShouldBeOfTypeCause may hold {0}, which is replaced by the allowed extensions
	 */
	public ExtensionFileValidator(Collection<String> extensions, String fileMustBeSpecifiedCause, String fileIsInvalidConsequence, String fileShouldBeOfTypeCause,
			String fileMaybeInvalidConsequence) {
		this.extensions = new ArrayList<String>(extensions);
		this.fileMustBeSpecifiedCause = fileMustBeSpecifiedCause;
		this.fileIsInvalidConsequence = fileIsInvalidConsequence;
		this.fileShouldBeOfTypeCause = fileShouldBeOfTypeCause;
		this.fileMaybeInvalidConsequence = fileMaybeInvalidConsequence;
	}

	public IModificationProblem getInvalidityReason(File file) {
		// A null file, a directory and a path that does not exist all count as missing.
		if (file == null || !file.isFile()) {
			return new Problem(2, this.fileMustBeSpecifiedCause, this.fileIsInvalidConsequence);
		}
		// Both sides are lowercased with a fixed locale, so "Report.PDF" matches the extension
		// "pdf". Extensions are expected without a leading dot, because the dot is added here.
		String name = file.getName().toLowerCase(Locale.ENGLISH);
		for (String extension : this.extensions) {
			if (name.endsWith("." + extension.toLowerCase(Locale.ENGLISH))) { //$NON-NLS-1$
				return null;
			}
		}
		// Single quotes are doubled because MessageFormat treats them as quoting characters. With
		// the extensions pdf and docx, {0} becomes "pdf, docx"; with no extensions at all, every
		// existing file gets this problem.
		String cause = MessageFormat.format(this.fileShouldBeOfTypeCause.replace("'", "''"), String.join(", ", this.extensions)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new Problem(3, cause, this.fileMaybeInvalidConsequence);
	}


	/**
	 * An immutable holder for the three values the interface asks for.
	 */
	private static class Problem implements IModificationProblem {

		private final int severity;
		private final String cause;
		private final String consequence;

		Problem(int severity, String cause, String consequence) {
			this.severity = severity;
			this.cause = cause;
			this.consequence = consequence;
		}

		public int getSeverity() {
			return this.severity;
		}

		public String getHumanReadableDescriptionOfCause() {
			return this.cause;
		}

		public String getHumanReadableDescriptionOfConsequence() {
			return this.consequence;
		}
	}
}
