/*
 * Reads the "user.name" system property and returns it, throwing a checked exception when it is
 * missing or empty, so a caller never gets null or "" back.
 */
package com.velrevia.lib.network;

/**
 * The name of the user logged in to the operating system.
 */
public final class UserNameRetriever {

	public static class UnableToRetrieveUsernameException extends Exception {

		private static final long serialVersionUID = 1L;

		public UnableToRetrieveUsernameException(String message) {
			super(message);
		}
	}

	private UserNameRetriever() {
	}

	public static String getUsername() throws UnableToRetrieveUsernameException {
		String userName = System.getProperty("user.name");
		if (userName == null || userName.length() == 0) {
			throw new UnableToRetrieveUsernameException("user.name is not set");
		}
		return userName;
	}
}
