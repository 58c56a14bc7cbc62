package com.velrevia.lib.io;

import java.io.File;
import java.util.Arrays;

/**
 * A path of names below some directory, e.g. of an entry in a zip file.
 */
public final class RelativeFilePath {

	private final String[] names;

	public RelativeFilePath(String[] names) {
		this.names = names.clone();
	}

	/**
	 * The path of a name with '/' or '\' separators.
	 */
	public static RelativeFilePath fromString(String path) {
		String trimmed = path.replace('\\', '/');
		while (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}
		while (trimmed.endsWith("/")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return new RelativeFilePath(trimmed.length() == 0 ? new String[0] : trimmed.split("/+"));
	}

	public String[] getNames() {
		return names.clone();
	}

	/**
	 * The file at this path below the directory.
	 */
	public File constructFile(File directory) {
		File file = directory;
		for (String name : names) {
			file = new File(file, name);
		}
		return file;
	}

	public boolean equals(Object object) {
		return object instanceof RelativeFilePath && Arrays.equals(names, ((RelativeFilePath) object).names);
	}

	public int hashCode() {
		return Arrays.hashCode(names);
	}

	public String toString() {
		return String.join("/", names);
	}
}
