package de.welreren.lib.util;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * The log file of the process: a rolling log4j file appender on the root logger, set up once
 * with the file's name and size limit.
 */
public class LogFileAppender extends RollingFileAppender {

	private static final String PATTERN = "%d{ISO8601} %-5p [%t] %c - %m%n";

	private static LogFileAppender instance;

	private LogFileAppender(String fileName, int maxFileLength) throws IOException {
		super(new PatternLayout(PATTERN), fileName, true);
		setName("LogFileAppender");
		if (maxFileLength > 0) {
			setMaximumFileSize(maxFileLength);
		}
		setMaxBackupIndex(1);
	}

	/**
	 * Sets up the appender on the root logger, or moves it to the given file.
	 */
	public static synchronized void setLogFileAttributes(String fileName, int maxFileLength) {
		Logger root = Logger.getRootLogger();
		if (instance != null) {
			root.removeAppender(instance);
			instance.close();
			instance = null;
		}
		try {
			instance = new LogFileAppender(fileName, maxFileLength);
			root.addAppender(instance);
		} catch (IOException e) {
			root.error("Cannot open log file " + fileName, e);
		}
	}

	/**
	 * The appender, or null when setLogFileAttributes has not set it up.
	 */
	public static synchronized LogFileAppender getInstanceIfInitialized() {
		return instance;
	}

	public String getLogFileName() {
		return getFile();
	}
}
