package com.velrevia.cockpit.frame.client.project.docgenerator.reportinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Information about a report written into a directory: its name, report type, project, creation
 * time and result files. It is kept in an info file in the report directory, so a later report
 * into the same directory can find and remove the old one.
 */
public class ReportMetaInfo {

	private static final String INFO_FILE_NAME = "reportinfo.properties"; //$NON-NLS-1$

	private static final String KEY_NAME = "name"; //$NON-NLS-1$
	private static final String KEY_TYPE = "type"; //$NON-NLS-1$
	private static final String KEY_PROJECT_NAME = "projectName"; //$NON-NLS-1$
	private static final String KEY_CREATION_MILLIS = "creationMillis"; //$NON-NLS-1$
	private static final String KEY_FILE_PREFIX = "file."; //$NON-NLS-1$

	private final String name;
	private final String type;
	private final String projectName;
	private final long creationMillis;
	private final File reportDir;
	private final List<String> resultFiles;

	private ReportMetaInfo(final String name, final String type, final String projectName, final long creationMillis, final File reportDir,
			final List<String> resultFiles) {
		this.name = name;
		this.type = type;
		this.projectName = projectName;
		this.creationMillis = creationMillis;
		this.reportDir = reportDir;
		this.resultFiles = resultFiles;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The display name of the report type.
	 */
	public String getType() {
		return this.type;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public long getCreationMillis() {
		return this.creationMillis;
	}

	/**
	 * Writes the info file of a report into its directory; the result files are kept relative to
	 * the directory.
	 */
	public static void writeReportInfo(final String name, final String type, final String projectName, final long creationMillis,
			final File reportDir, final Collection<File> resultFiles) throws IOException {
		final Properties properties = new Properties();
		properties.setProperty(KEY_NAME, name);
		properties.setProperty(KEY_TYPE, type);
		properties.setProperty(KEY_PROJECT_NAME, projectName);
		properties.setProperty(KEY_CREATION_MILLIS, Long.toString(creationMillis));
		final String dirPath = reportDir.getAbsoluteFile().toURI().getPath();
		int i = 0;
		for (final File file : resultFiles) {
			final String filePath = file.getAbsoluteFile().toURI().getPath();
			if (filePath.startsWith(dirPath) && filePath.length() > dirPath.length()) {
				properties.setProperty(KEY_FILE_PREFIX + i++, filePath.substring(dirPath.length()));
			}
		}
		final OutputStream out = new FileOutputStream(new File(reportDir, INFO_FILE_NAME));
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * The report found in the directory, or null when there is none or its info cannot be read.
	 */
	public static ReportMetaInfo containsReport(final File reportDir) {
		final File infoFile = new File(reportDir, INFO_FILE_NAME);
		if (!infoFile.isFile()) {
			return null;
		}
		final Properties properties = new Properties();
		try {
			final InputStream in = new FileInputStream(infoFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			final List<String> files = new ArrayList<String>();
			for (final String key : properties.stringPropertyNames()) {
				if (key.startsWith(KEY_FILE_PREFIX)) {
					files.add(properties.getProperty(key));
				}
			}
			return new ReportMetaInfo(properties.getProperty(KEY_NAME), properties.getProperty(KEY_TYPE), properties.getProperty(KEY_PROJECT_NAME),
					Long.parseLong(properties.getProperty(KEY_CREATION_MILLIS, "0")), reportDir, files); //$NON-NLS-1$
		} catch (final IOException e) {
			return null;
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Deletes the result files of the report and its info file; files that cannot be deleted stay.
	 */
	public static void deleteReport(final ReportMetaInfo reportInfo) {
		// deepest paths first, so directories are empty when their turn comes
		final List<String> files = new ArrayList<String>(reportInfo.resultFiles);
		Collections.sort(files, new Comparator<String>() {
			public int compare(final String o1, final String o2) {
				return o2.length() - o1.length();
			}
		});
		for (final String relativePath : files) {
			new File(reportInfo.reportDir, relativePath).delete();
		}
		new File(reportInfo.reportDir, INFO_FILE_NAME).delete();
	}
}
