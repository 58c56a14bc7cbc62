/*
 * Checked exception thrown by commit and createRequirement, offering the four usual Exception
 * constructors for message and cause.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public class CommitException extends Exception {

	public CommitException() {
		super();
	}

	public CommitException(String message) {
		super(message);
	}

	public CommitException(String message, Throwable cause) {
		super(message, cause);
	}

	public CommitException(Throwable cause) {
		super(cause);
	}

}
