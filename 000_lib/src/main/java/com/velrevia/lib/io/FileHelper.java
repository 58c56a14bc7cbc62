package com.velrevia.lib.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * File system operations: creating, deleting, moving and copying files and directories, and file
 * names.
 */
public final class FileHelper {

	/**
	 * Files that the operating system puts into directories by itself.
	 */
	private static final List<String> AUXILIARY_FILE_NAMES = Arrays.asList("thumbs.db", "desktop.ini", ".ds_store");

	private static final String PORTABLE_FILE_NAME_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";

	private FileHelper() {
	}

	/**
	 * Deletes the file, or the directory with all its content; nothing happens if it does not
	 * exist.
	 */
	public static void deleteExistingFileOrDirectory(File file) throws JvmExternalResourceInteractionException {
		deleteFileOrDirectory(file);
	}

	/**
	 * Deletes the file, or the directory with all its content; nothing happens if it does not
	 * exist.
	 */
	public static void deleteFileOrDirectory(File file) throws JvmExternalResourceInteractionException {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			deleteContentOfDirectory(file);
		}
		if (!file.delete() && file.exists()) {
			throw new JvmExternalResourceInteractionException("Cannot delete " + file.getAbsolutePath());
		}
	}

	/**
	 * Deletes everything inside the directory and keeps the directory.
	 */
	public static void deleteContentOfDirectory(File directory) throws JvmExternalResourceInteractionException {
		File[] children = directory.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteFileOrDirectory(child);
		}
	}

	/**
	 * Creates the directory and its missing parents; returns the directories that were created,
	 * outermost first.
	 */
	public static Collection<File> ensureDirectoryExistance(File directory) throws JvmExternalResourceInteractionException {
		List<File> created = new ArrayList<File>();
		File current = directory.getAbsoluteFile();
		while (current != null && !current.exists()) {
			created.add(0, current);
			current = current.getParentFile();
		}
		for (File dir : created) {
			if (!dir.mkdir() && !dir.isDirectory()) {
				throw new JvmExternalResourceInteractionException("Cannot create directory " + dir.getAbsolutePath());
			}
		}
		if (!directory.isDirectory()) {
			throw new JvmExternalResourceInteractionException(directory.getAbsolutePath() + " is no directory");
		}
		return created;
	}

	/**
	 * Moves the file or directory; where renaming fails it is copied and the source deleted.
	 */
	public static void moveFile(File source, File target) throws JvmExternalResourceInteractionException {
		if (!source.exists()) {
			throw new JvmExternalResourceInteractionException("Cannot move " + source.getAbsolutePath() + ": it does not exist");
		}
		if (source.renameTo(target)) {
			return;
		}
		if (source.isDirectory()) {
			ensureDirectoryExistance(target);
			copyDirectoryContent(source, target);
		} else {
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				ensureDirectoryExistance(parent);
			}
			DataCopyHelper.copyFile(source, target);
		}
		deleteFileOrDirectory(source);
	}

	/**
	 * Copies everything inside the source directory into the target directory; returns the
	 * created files and directories.
	 */
	public static Collection<File> copyDirectoryContent(File sourceDirectory, File targetDirectory) throws JvmExternalResourceInteractionException {
		return copyDirectoryContent(sourceDirectory, targetDirectory, null);
	}

	/**
	 * Copies the files inside the source directory that the validator takes (all, if it is null)
	 * into the target directory, keeping the subdirectories; returns the created files and
	 * directories.
	 */
	public static Collection<File> copyDirectoryContent(File sourceDirectory, File targetDirectory, IFileValidator fileValidator) throws JvmExternalResourceInteractionException {
		Collection<File> created = new ArrayList<File>();
		created.addAll(ensureDirectoryExistance(targetDirectory));
		File[] children = sourceDirectory.listFiles();
		if (children == null) {
			throw new JvmExternalResourceInteractionException("Cannot read directory " + sourceDirectory.getAbsolutePath());
		}
		for (File child : children) {
			File target = new File(targetDirectory, child.getName());
			if (child.isDirectory()) {
				created.addAll(copyDirectoryContent(child, target, fileValidator));
			} else if (fileValidator == null || fileValidator.isValid(child)) {
				DataCopyHelper.copyFile(child, target);
				created.add(target);
			}
		}
		return created;
	}

	/**
	 * Whether the directory holds anything; directory entries and the files the operating
	 * system puts there (Thumbs.db, desktop.ini, .DS_Store) may be left out of account.
	 */
	public static boolean doesDirectoryContainEssentialFiles(File directory, boolean ignoreDirectoryEntries, boolean ignoreAuxiliaryFiles) {
		File[] children = directory.listFiles();
		if (children == null) {
			return false;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (!ignoreDirectoryEntries || doesDirectoryContainEssentialFiles(child, ignoreDirectoryEntries, ignoreAuxiliaryFiles)) {
					return true;
				}
			} else if (!ignoreAuxiliaryFiles || !AUXILIARY_FILE_NAMES.contains(child.getName().toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether both files have the same content, or only the same length if asked so.
	 */
	public static boolean compareFiles(File file1, File file2, boolean compareLengthOnly) throws JvmExternalResourceInteractionException {
		if (file1.length() != file2.length()) {
			return false;
		}
		if (compareLengthOnly) {
			return true;
		}
		try (InputStream in1 = new BufferedInputStream(new FileInputStream(file1));
				InputStream in2 = new BufferedInputStream(new FileInputStream(file2))) {
			int b;
			do {
				b = in1.read();
				if (b != in2.read()) {
					return false;
				}
			} while (b >= 0);
			return true;
		} catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot compare " + file1 + " with " + file2, e);
		}
	}

	public static InputStream fileToInputStream(File file) throws JvmExternalResourceInteractionException {
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new JvmExternalResourceInteractionException("Cannot read " + file.getAbsolutePath(), e);
		}
	}

	public static OutputStream fileToOutputStream(File file) throws JvmExternalResourceInteractionException {
		try {
			return new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			throw new JvmExternalResourceInteractionException("Cannot write " + file.getAbsolutePath(), e);
		}
	}

	public static InputStream urlToInputStream(URL url) throws JvmExternalResourceInteractionException {
		if (url == null) {
			throw new JvmExternalResourceInteractionException("No URL given");
		}
		try {
			return url.openStream();
		} catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot read " + url, e);
		}
	}

	/**
	 * The extension of the file's name without the dot, or "" if it has none.
	 */
	public static String getFileExtension(File file) {
		return getFileExtension(file.getName());
	}

	/**
	 * The extension of the file name or path without the dot, or "" if it has none.
	 */
	public static String getFileExtension(String fileName) {
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getFileNameWithoutExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return dot > separator ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * The file with the extension (given with or without its dot) added, unless its name
	 * already ends with it.
	 */
	public static File addExtensionIfMissing(File file, String extension) {
		String dottedExtension = extension.startsWith(".") ? extension : "." + extension;
		if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(dottedExtension.toLowerCase(Locale.ENGLISH))) {
			return file;
		}
		return new File(file.getPath() + dottedExtension);
	}

	/**
	 * The string with every character that is not allowed in file names on all systems replaced
	 * by '_'.
	 */
	public static String convertStringToPortableFileName(String string) {
		StringBuilder sb = new StringBuilder(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			sb.append(PORTABLE_FILE_NAME_CHARACTERS.indexOf(c) >= 0 ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * The file name cut to the given length, keeping its extension where it fits.
	 */
	public static String shortenFileName(String fileName, int maxLength) {
		if (fileName.length() <= maxLength) {
			return fileName;
		}
		String extension = getFileExtension(fileName);
		if (extension.length() > 0 && extension.length() + 1 < maxLength) {
			String base = getFileNameWithoutExtension(fileName);
			return base.substring(0, maxLength - extension.length() - 1) + "." + extension;
		}
		return fileName.substring(0, maxLength);
	}

	/**
	 * Whether the directory lies in the store into which Windows Vista and 7 redirect writes of
	 * programs without the right to write to protected directories.
	 */
	public static boolean isDirectoryInWindowsVistaOr7VirtualStore(File directory) {
		String localAppData = System.getenv("LOCALAPPDATA");
		if (localAppData == null || !System.getProperty("os.name", "").startsWith("Windows")) {
			return false;
		}
		String virtualStore = new File(localAppData, "VirtualStore").getAbsolutePath().toLowerCase(Locale.ENGLISH);
		return directory.getAbsolutePath().toLowerCase(Locale.ENGLISH).startsWith(virtualStore);
	}
}
