package com.velrevia.lib.io;

import java.io.File;

/**
 * Tells which files an operation takes.
 */
public interface IFileValidator {

	/**
	 * Takes every file.
	 */
	IFileValidator ALL_ACCEPTING_FILE_VALIDATOR = new IFileValidator() {
		public boolean isValid(File file) {
			return true;
		}
	};

	boolean isValid(File file);
}
