package com.velrevia.lib.logging;

import de.welreren.lib.util.Log4jLoggerManager;

/**
 * Entry point to the loggers; they come from log4j.
 */
public final class Logger {

	private static final ILoggerManager LOGGER_MANAGER = new Log4jLoggerManager();

	private Logger() {
	}

	public static ILogger getLogger(Class clazz) {
		return LOGGER_MANAGER.getILogger(clazz);
	}

	public static ILogger getLogger(String name) {
		return LOGGER_MANAGER.getILogger(name);
	}
}
