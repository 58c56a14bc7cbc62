package com.velrevia.lib.java;

/**
 * Thrown when the connection to a remote party was lost.
 */
public class EXConnectionLost extends Exception {

	private static final long serialVersionUID = 1L;

	public EXConnectionLost() {
		super("connection lost");
	}

	public EXConnectionLost(String message) {
		super(message);
	}
}
