package de.welreren.lib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.RelativeFilePath;

/**
 * Packs directories into zip files and unpacks zip files into directories.
 */
public final class Zip {

	/**
	 * Chooses the entries that unzipMatchingEntriesFromFile unpacks.
	 */
	public interface IZipEntryFilter {

		boolean accept(RelativeFilePath path);

		/**
		 * Called after an accepted entry was unpacked.
		 */
		void provisionedAcceptedFile(RelativeFilePath path);

		/**
		 * Whether to go on with the next entry.
		 */
		boolean proceed();
	}

	private Zip() {
	}

	/**
	 * Packs the content of the directory; the entries are named by their paths below it.
	 */
	public static void createZipFile(File sourceDirectory, File zipFile) throws IOException {
		File[] children = sourceDirectory.listFiles();
		if (children == null) {
			throw new IOException("Cannot read directory " + sourceDirectory.getAbsolutePath());
		}
		java.util.List<File> files = new java.util.ArrayList<File>();
		Collections.addAll(files, children);
		createZipFile(files, zipFile);
	}

	/**
	 * Packs the files and directories; each goes into the zip file under its name, a directory
	 * with its content.
	 */
	public static void createZipFile(Collection<File> filesAndDirectories, File zipFile) throws IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
			for (File file : filesAndDirectories) {
				addEntries(file, file.getName(), zos);
			}
		}
	}

	private static void addEntries(File file, String name, ZipOutputStream zos) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) {
				throw new IOException("Cannot read directory " + file.getAbsolutePath());
			}
			if (children.length == 0) {
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
			}
			for (File child : children) {
				addEntries(child, name + "/" + child.getName(), zos);
			}
		} else {
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(file.lastModified());
			zos.putNextEntry(entry);
			try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
				DataCopyHelper.copyStream(in, zos, false);
			}
			zos.closeEntry();
		}
	}

	public static void unzipFile(String zipFileName, String targetDirectoryName) throws IOException {
		unzipFile(new File(zipFileName), new File(targetDirectoryName));
	}

	/**
	 * Unpacks all entries of the zip file into the directory.
	 */
	public static void unzipFile(File zipFile, File targetDirectory) throws IOException {
		unzipMatchingEntriesFromFile(zipFile, targetDirectory, null);
	}

	/**
	 * Unpacks the entries that the filter accepts (all, if it is null) into the directory, as
	 * long as the filter lets it proceed.
	 */
	public static void unzipMatchingEntriesFromFile(File zipFile, File targetDirectory, IZipEntryFilter filter) throws IOException {
		String targetPath = targetDirectory.getCanonicalPath() + File.separator;
		try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
			ZipEntry entry;
			while ((filter == null || filter.proceed()) && (entry = zis.getNextEntry()) != null) {
				RelativeFilePath path = RelativeFilePath.fromString(entry.getName());
				if (filter != null && !filter.accept(path)) {
					continue;
				}
				File target = path.constructFile(targetDirectory);
				if (!target.getCanonicalPath().startsWith(targetPath)) {
					throw new IOException("Zip entry " + entry.getName() + " lies outside the target directory");
				}
				if (entry.isDirectory()) {
					mkdirs(target);
				} else {
					mkdirs(target.getParentFile());
					try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
						DataCopyHelper.copyStream(new NonClosingInputStream(zis), out, false);
					}
					if (entry.getTime() >= 0) {
						target.setLastModified(entry.getTime());
					}
				}
				if (filter != null) {
					filter.provisionedAcceptedFile(path);
				}
			}
		}
	}

	private static void mkdirs(File directory) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create directory " + directory.getAbsolutePath());
		}
	}

	private static final class NonClosingInputStream extends java.io.FilterInputStream {
		NonClosingInputStream(InputStream in) {
			super(in);
		}

		public void close() {
			// the zip stream stays open for the next entry
		}
	}
}
