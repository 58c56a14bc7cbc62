package com.velrevia.lib.graphics.print;

/**
 * Thrown when a result is asked for although nothing was printed.
 */
public class EXEmptyResult extends Exception {

	private static final long serialVersionUID = 1L;

	public EXEmptyResult() {
		super();
	}

	public EXEmptyResult(String message) {
		super(message);
	}
}
