/*
 * Checked exception of the facade; Jira.connect wraps URI syntax, I/O and runtime failures in it
 * and keeps the cause.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public class JiraFacadeException extends Exception {

	/**
	 * Fixes the version of the serialized form.
	 */
	private static final long serialVersionUID = -5943435812807408997L;

	public JiraFacadeException() {
		super();
	}

	public JiraFacadeException(String message, Throwable cause) {
		super(message, cause);
	}

	public JiraFacadeException(String message) {
		super(message);
	}

	public JiraFacadeException(Throwable cause) {
		super(cause);
	}
}
