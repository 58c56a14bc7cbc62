package com.velrevia.psc.eclipseclientupdate.server.repositorydriver;

/**
 * A repository location names no usable update site or constraints repository.
 */
public class InvalidLocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLocationException(String message) {
		super(message);
	}

	public InvalidLocationException(String message, Throwable cause) {
		super(message, cause);
	}
}
