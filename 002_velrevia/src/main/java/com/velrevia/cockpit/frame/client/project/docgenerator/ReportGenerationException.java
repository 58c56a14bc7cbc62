package com.velrevia.cockpit.frame.client.project.docgenerator;

/**
 * A report could not be generated. It carries a title and a message for the user and the exception
 * that caused it, which may be null.
 */
public class ReportGenerationException extends Exception {

	private final String title;

	public ReportGenerationException(final String title, final String message, final Throwable rootCause) {
		super(message, rootCause);
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public Throwable getRootCause() {
		return getCause();
	}
}
