package de.welreren.psc.client.communication;

/**
 * No server is configured under the given server ID.
 */
public class UnknownServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String serverID;

	public UnknownServerException(String serverID) {
		super("Unknown server " + serverID + ".");
		this.serverID = serverID;
	}

	public String getServerID() {
		return serverID;
	}
}
