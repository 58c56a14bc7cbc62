package de.welreren.psc.client.communication;

/**
 * The user cancelled the login a request needed.
 */
public class LoginCanceledException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String serverID;

	public LoginCanceledException(String serverID) {
		super("Login to server " + serverID + " was cancelled.");
		this.serverID = serverID;
	}

	public String getServerID() {
		return serverID;
	}
}
