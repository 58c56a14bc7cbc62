package com.velrevia.lib.graphics.print;

/**
 * Thrown when printing or saving what was printed fails.
 */
public class PrintingFailure extends Exception {

	private static final long serialVersionUID = 1L;

	public PrintingFailure(String message) {
		super(message);
	}

	public PrintingFailure(Throwable cause) {
		super(cause);
	}

	public PrintingFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
