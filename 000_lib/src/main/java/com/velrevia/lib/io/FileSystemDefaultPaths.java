/*
 * Both dialog start directories resolve to a Documents folder inside the user's home when one
 * exists, and otherwise to the home directory itself.
 */
package com.velrevia.lib.io;

import java.io.File;

/**
 * The directories in which file dialogs start.
 */
public final class FileSystemDefaultPaths {

	private FileSystemDefaultPaths() {
	}

	public static File getDefaultUserPathForSaving() {
		return getUserDocumentsPath();
	}

	public static File getDefaultUserPathForLoading() {
		return getUserDocumentsPath();
	}

	private static File getUserDocumentsPath() {
		String home = System.getProperty("user.home");
		File documents = new File(home, "Documents");
		// Checked on every call, so a Documents folder created later is found.
		return documents.isDirectory() ? documents : new File(home);
	}
}
