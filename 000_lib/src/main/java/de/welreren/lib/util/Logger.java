/*
 * Wraps a logger from com.velrevia.lib.logging behind this package's Logger type. Each method
 * hands its arguments unchanged to the wrapped logger and returns that logger's answer. The class
 * adds no filtering or formatting of its own, so callers of the older API log through the newer
 * one.
 */
package de.welreren.lib.util;

import com.velrevia.lib.logging.ILogger;

/**
 * A logger of the older API; it passes everything on to a logger of com.velrevia.lib.logging.
 */
public class Logger implements ILogger {

	private final ILogger logger;

	/**
	 * The constructor is private, so instances come only from the getLogger factories, which
	 * always wrap a newly obtained velrevia logger.
	 */
	private Logger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Each call builds a new wrapper; two calls for the same class give different Logger objects.
	 */
	public static Logger getLogger(Class clazz) {
		return new Logger(com.velrevia.lib.logging.Logger.getLogger(clazz));
	}

	public static Logger getLogger(String name) {
		return new Logger(com.velrevia.lib.logging.Logger.getLogger(name));
	}

	public void trace(String message) {
		logger.trace(message);
	}

	/**
	 * The debug category goes through as it is; whether it is enabled is decided by the wrapped
	 * logger, as isDebugEnabled(int) reports.
	 */
	public void debug(int debugCategory, String message) {
		logger.debug(debugCategory, message);
	}

	public void debug(int debugCategory, String message, Throwable t) {
		logger.debug(debugCategory, message, t);
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void debug(String message, Throwable t) {
		logger.debug(message, t);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void info(String message, Throwable t) {
		logger.info(message, t);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void warn(String message, Throwable t) {
		logger.warn(message, t);
	}

	public void warn(Throwable t) {
		logger.warn(t);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Throwable t) {
		logger.error(message, t);
	}

	public void error(Throwable t) {
		logger.error(t);
	}

	public void fatal(String message) {
		logger.fatal(message);
	}

	public void fatal(String message, Throwable t) {
		logger.fatal(message, t);
	}

	public void fatal(Throwable t) {
		logger.fatal(t);
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isDebugEnabled(int debugCategory) {
		return logger.isDebugEnabled(debugCategory);
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}
}
