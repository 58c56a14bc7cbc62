package com.velrevia.lib.eclipse.file.tmp;

import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Creates temporary files and directories in one directory of this session, which is deleted
 * with all its content when the JVM ends.
 */
public class SessionTempDirectoryManager {

	private static final String SESSION_DIRECTORY_PREFIX = "cockpit-session-"; //$NON-NLS-1$

	private static SessionTempDirectory sessionDirectory = null;


	/**
	 * A directory created in the session's temporary directory.
	 */
	public static class SessionTempDirectory extends File {

		private static final long serialVersionUID = 1L;

		private SessionTempDirectory(File directory) {
			super(directory.getAbsolutePath());
		}
	}


	private SessionTempDirectoryManager() {
	}

	private static synchronized SessionTempDirectory getSessionDirectory() throws JvmExternalResourceInteractionException {
		if (sessionDirectory == null || !sessionDirectory.isDirectory()) {
			try {
				final Path directory = Files.createTempDirectory(SESSION_DIRECTORY_PREFIX);
				sessionDirectory = new SessionTempDirectory(directory.toFile());
				Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteRecursively(directory), "Session temp directory removal")); //$NON-NLS-1$
			}
			catch (IOException e) {
				throw new JvmExternalResourceInteractionException("Cannot create the session temp directory", e); //$NON-NLS-1$
			}
		}
		return sessionDirectory;
	}

	private static void deleteRecursively(Path directory) {
		try {
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
				public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
					Files.deleteIfExists(file);
					return FileVisitResult.CONTINUE;
				}

				public FileVisitResult postVisitDirectory(Path dir, IOException exception) throws IOException {
					Files.deleteIfExists(dir);
					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch (IOException e) {
			// what cannot be deleted stays
		}
	}

	public static SessionTempDirectory createSessionTempSubDirectory(String prefix) throws JvmExternalResourceInteractionException {
		return createSessionTempSubDirectory(prefix, getSessionDirectory());
	}

	/**
	 * A new, empty directory in the given session temp directory.
	 */
	public static SessionTempDirectory createSessionTempSubDirectory(String prefix, SessionTempDirectory parent) throws JvmExternalResourceInteractionException {
		try {
			return new SessionTempDirectory(Files.createTempDirectory(parent.toPath(), prefix == null ? "" : prefix).toFile()); //$NON-NLS-1$
		}
		catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot create a temp directory in " + parent, e); //$NON-NLS-1$
		}
	}

	public static File createSessionTempFile(String prefix, String extension) throws JvmExternalResourceInteractionException {
		return createSessionTempFile(prefix, extension, getSessionDirectory());
	}

	/**
	 * A new, empty file in the given session temp directory.
	 *
	 * @param extension with or without its dot; null for none
	 */
	public static File createSessionTempFile(String prefix, String extension, SessionTempDirectory directory) throws JvmExternalResourceInteractionException {
		String suffix = extension == null || extension.length() == 0 ? "" : extension.startsWith(".") ? extension : "." + extension; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String filePrefix = prefix == null ? "" : prefix; //$NON-NLS-1$
		while (filePrefix.length() < 3) {
			filePrefix += "_"; //$NON-NLS-1$
		}
		try {
			return Files.createTempFile(directory.toPath(), filePrefix, suffix).toFile();
		}
		catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot create a temp file in " + directory, e); //$NON-NLS-1$
		}
	}

	/**
	 * A copy of the file, with the same name, in a new directory of the session.
	 */
	public static File createSessionTempFile(File source) throws JvmExternalResourceInteractionException {
		if (source == null) {
			throw new JvmExternalResourceInteractionException("No file to copy"); //$NON-NLS-1$
		}
		File copy = new File(createSessionTempSubDirectory("copy"), source.getName()); //$NON-NLS-1$
		try {
			Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return copy;
		}
		catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot copy " + source + " to " + copy, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
