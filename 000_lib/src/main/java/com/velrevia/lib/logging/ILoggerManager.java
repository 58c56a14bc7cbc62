package com.velrevia.lib.logging;

/**
 * Hands out the loggers of one logging system.
 */
public interface ILoggerManager {

	ILogger getILogger(String name);

	ILogger getILogger(Class clazz);
}
