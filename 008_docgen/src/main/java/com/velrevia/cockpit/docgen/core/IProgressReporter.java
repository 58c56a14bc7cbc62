/*
 * Lets report generation poll for cancellation and post progress messages; both calls declare
 * ReportGenerationCanceledException to signal that generation was cancelled.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;

public interface IProgressReporter {

	void checkForCancelation() throws ReportGenerationCanceledException;
	void reportProgress(String message) throws ReportGenerationCanceledException;

}
