/*
 * Exception for a source file that could not be parsed in the expected format. Its localized
 * message names only the file's last path segment between two bundle texts.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;

import java.util.Locale;

public class EXFileNotFormattedCorrectly extends EXImportFailedException{

	private final String filename;

	public EXFileNotFormattedCorrectly(final String file) {
		this.filename = file;
	}

	public String getFilename(){
		return filename;
	}

	@Override
	public String getMessage() {
		return Messages.getString("FileNotFormattedCorrectly.message");
	}

	@Override
	public String getLocalizedMessage() {
		String errorMessage = Messages.getString("FileNotFormattedCorrectly.1", Locale.getDefault());

		// Only backslashes count as separators. With none present, the index is -1 and the whole
		// name is kept. For example, "C:\plans\a.xml" gives "a.xml", but "dir/a.xml" stays
		// unchanged.
		final int lastSeparatorIndex = filename.lastIndexOf("\\");

		errorMessage += " '" + filename.substring(lastSeparatorIndex+1) + "' ";

		errorMessage += Messages.getString("FileNotFormattedCorrectly.2", Locale.getDefault());

		return errorMessage;
	}
}
