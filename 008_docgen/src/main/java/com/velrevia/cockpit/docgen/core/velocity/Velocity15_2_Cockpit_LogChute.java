/*
 * Routes Velocity's LogChute messages into the application logger under the category "<this
 * package>.velocity". Velocity's INFO and DEBUG both map to debug, TRACE to trace, and ERROR and
 * WARN to their own levels. Error output can be switched off process-wide with suppressErrors()
 * and back on with reportErrors(). Warnings are still written while errors are suppressed.
 */
package com.velrevia.cockpit.docgen.core.velocity;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

public class Velocity15_2_Cockpit_LogChute implements LogChute {
	private static final ILogger logger = Logger.getLogger(Velocity15_2_Cockpit_LogChute.class.getPackage().getName()+".velocity");

	/**
	 * Static, so one switch affects every instance; its accessors are synchronized so threads see
	 * the latest value.
	 */
	private static boolean suppressErrors = false;

	private static synchronized boolean isSuppressErrors() {
		return suppressErrors;
	}

	/**
	 * Callers should pair this with reportErrors(), since the flag stays set until then.
	 */
	public static synchronized void suppressErrors() {
		suppressErrors = true;
	}

	public static synchronized void reportErrors() {
		suppressErrors = false;
	}

	public void init(final RuntimeServices rs) throws Exception {
		// nothing to do
	}

	/**
	 * ERROR and WARN are always enabled; every other level, including unknown ids, depends on the
	 * logger's debug or trace setting.
	 */
	public boolean isLevelEnabled(final int level) {
		switch (level) {
			case LogChute.ERROR_ID:          return true;
			case LogChute.WARN_ID:           return true;
			case LogChute.INFO_ID:           return logger.isDebugEnabled();
			case LogChute.DEBUG_ID:          return logger.isDebugEnabled();
			case LogChute.TRACE_ID:          return logger.isTraceEnabled();
		default:
			return logger.isDebugEnabled();
		}
	}

	public void log(final int level, final String message) {
		if (isLevelEnabled(level)) {
			switch (level) {
				// Suppression drops only errors; the level check above has already passed.
				case LogChute.ERROR_ID:          if (!isSuppressErrors()) logger.error(message); break;
				case LogChute.WARN_ID:           logger.warn (message);  break;
				case LogChute.INFO_ID:           logger.debug(message);  break;
				case LogChute.DEBUG_ID:          logger.debug(message);  break;
				case LogChute.TRACE_ID:          logger.trace(message);  break;
			default:
				logger.debug(message);
			}
		}
	}

	public void log(final int level, final String message, final Throwable t) {
		if (isLevelEnabled(level)) {
			switch (level) {
				case LogChute.ERROR_ID:          if (!isSuppressErrors()) logger.error(message, t); break;
				case LogChute.WARN_ID:           logger.warn (message, t);  break;
				case LogChute.INFO_ID:           logger.debug(message, t);  break;
				case LogChute.DEBUG_ID:          logger.debug(message, t);  break;
				case LogChute.TRACE_ID:          logger.trace(message);  break; // throwable is not passed at trace level
			default:
				logger.debug(message, t);
			}
		}
	}
}
