/*
 * An InterruptedException subtype, so the progress dialog code treats it as cancellation.
 */
package com.velrevia.cockpit.docgen.writer;

public class ReportGenerationCanceledException extends InterruptedException {
}
