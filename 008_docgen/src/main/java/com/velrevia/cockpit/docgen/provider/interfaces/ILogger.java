/*
 * Logs at error, warn, info and debug levels, offers abort, and lets callers poll for
 * cancellation, which surfaces as ReportGenerationCanceledException.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;

public interface ILogger {

	void error(String msg);
	
	void warn(String msg);
	
	void info(String msg);

	boolean isDebugEnabled();

	void debug(String msg);
	
	void abort(String msg);
	
	void checkForCancelation() throws ReportGenerationCanceledException;

	void reportProgress(String message) throws ReportGenerationCanceledException;
}
