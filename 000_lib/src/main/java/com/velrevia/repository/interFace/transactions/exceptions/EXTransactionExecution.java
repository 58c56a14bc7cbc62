package com.velrevia.repository.interFace.transactions.exceptions;

/**
 * The actions of a transaction could not be carried out; the cause tells why.
 */
public class EXTransactionExecution extends Exception {

	private static final long serialVersionUID = 1L;

	public EXTransactionExecution(final String message, final Throwable cause) {
		super(message, cause);
	}
}
