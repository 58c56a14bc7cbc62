package com.velrevia.lib.io;

import java.io.File;

/**
 * The directories in which file dialogs start.
 */
public final class FileSystemDefaultPaths {

	private FileSystemDefaultPaths() {
	}

	public static String getDefaultUserPathForSaving() {
		return getUserDocumentsPath();
	}

	public static String getDefaultUserPathForLoading() {
		return getUserDocumentsPath();
	}

	private static String getUserDocumentsPath() {
		String home = System.getProperty("user.home");
		File documents = new File(home, "Documents");
		return documents.isDirectory() ? documents.getAbsolutePath() : home;
	}
}
