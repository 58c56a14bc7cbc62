package de.welreren.lib.util.incrementalsearch;

/**
 * Thrown when a search processor is used after it was disposed.
 */
public class SearchProcessorIsDisposedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SearchProcessorIsDisposedException(String message) {
		super(message);
	}
}
