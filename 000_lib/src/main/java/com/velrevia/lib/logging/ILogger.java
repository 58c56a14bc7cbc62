/*
 * Declares logging calls for each level from trace to fatal, some of them taking a Throwable, plus
 * checks for whether trace, debug or info output is enabled.
 */
package com.velrevia.lib.logging;

/**
 * A named logger. Debug output can further be limited to numbered debug categories.
 */
public interface ILogger {

	void trace(String message);

	void debug(int debugCategory, String message);

	void debug(int debugCategory, String message, Throwable t);

	void debug(String message);

	void debug(String message, Throwable t);

	void info(String message);

	void info(String message, Throwable t);

	void warn(String message);

	void warn(String message, Throwable t);

	void warn(Throwable t);

	void error(String message);

	void error(String message, Throwable t);

	void error(Throwable t);

	void fatal(String message);

	void fatal(String message, Throwable t);

	void fatal(Throwable t);

	boolean isTraceEnabled();

	boolean isDebugEnabled();

	/**
	 * Asks about one numbered debug category, whereas isDebugEnabled() takes no category.
	 */
	boolean isDebugEnabled(int debugCategory);

	boolean isInfoEnabled();
}
