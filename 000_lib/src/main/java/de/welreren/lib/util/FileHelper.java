package de.welreren.lib.util;

import java.io.File;
import java.io.IOException;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * File name helpers of the older API.
 */
public final class FileHelper {

	private FileHelper() {
	}

	/**
	 * The last part of the path, after its last '/' or '\'.
	 */
	public static String getFileName(String path) {
		int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(separator + 1);
	}

	public static String getFileNameWithoutExtension(String fileName) {
		return com.velrevia.lib.io.FileHelper.getFileNameWithoutExtension(fileName);
	}

	/**
	 * The extension of the file name without the dot, or "" if it has none.
	 */
	public static String getFileType(String fileName) {
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getFileType(File file) {
		return getFileType(file.getName());
	}

	public static void copyFile(File source, File target) throws IOException {
		try {
			DataCopyHelper.copyFile(source, target);
		} catch (JvmExternalResourceInteractionException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
