/*
 * Gives report data providers a logger that writes to this class's own logger and passes progress
 * and cancellation calls to the progress reporter it was created with. Debug output goes under
 * category LOG_CATEGORY_VELOCITY, so it appears only where that category is enabled. abort ends
 * the current provider call by throwing a ReportDataProviderException after logging the message at
 * debug level.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.core.velocity.Velocity15_2_Cockpit_LogChute;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.ILogger;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.lib.logging.Logger;

public class VelocityLogger implements ILogger {

	public static final int LOG_CATEGORY_VELOCITY = 145;
	
	private static final com.velrevia.lib.logging.ILogger LOGGER = Logger.getLogger(VelocityLogger.class);

	private final IProgressReporter progressReporter;
	
	public VelocityLogger (IProgressReporter progressReporter) {
		this.progressReporter = progressReporter;
	}
	
	public void error(String message) {
		LOGGER.error(message);
	}
	public void error(String message, Throwable t) {
		LOGGER.error(message,t);
	}
	
	public void warn(String message) {
		LOGGER.warn(message);
	}
	public void warn(String message, Throwable t) {
		LOGGER.warn(message,t);
	}

	public void info(String message) {
		LOGGER.info(message);
	}
	
	public boolean isDebugEnabled() {
		return LOGGER.isDebugEnabled(LOG_CATEGORY_VELOCITY);
	}
	public void debug(String message) {
		LOGGER.debug(LOG_CATEGORY_VELOCITY, message);
	}
	
	
	public void abort(String message) {
		abort(message, false);
	}
	
	public void abort(String message, boolean showDetailedInfomation) {
		LOGGER.debug(LOG_CATEGORY_VELOCITY, message);
		// Suppressing log chute errors before the throw matches what cancellation does in
		// VelocityEngineWithProgress.
		Velocity15_2_Cockpit_LogChute.suppressErrors();
		if (showDetailedInfomation) {
			// The flag is passed to the exception unchanged; the two branches differ only in it.
			throw new ReportDataProviderException(message, true);	
		}
		else {
			throw new ReportDataProviderException(message, false);
		}
	}


	public void checkForCancelation() 
	throws ReportGenerationCanceledException
	{
		progressReporter.checkForCancelation();
	}

	public void reportProgress(final String message) 
	throws ReportGenerationCanceledException
	{
		progressReporter.reportProgress(message);
	}


}
