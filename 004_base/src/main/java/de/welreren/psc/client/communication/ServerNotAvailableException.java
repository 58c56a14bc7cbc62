package de.welreren.psc.client.communication;

import de.welreren.psc.shared.message.EOClientRequest;

/**
 * A request could not reach the server or got no answer from it.
 */
public class ServerNotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String serverID;
	private final EOClientRequest request;

	public ServerNotAvailableException(String serverID, EOClientRequest request) {
		this(serverID, request, "Server " + serverID + " is not available.", null);
	}

	public ServerNotAvailableException(String serverID, EOClientRequest request, String message, Throwable cause) {
		super(message, cause);
		this.serverID = serverID;
		this.request = request;
	}

	public String getServerID() {
		return serverID;
	}

	/**
	 * @return the request that failed, or null if it was no client request
	 */
	public EOClientRequest getRequest() {
		return request;
	}
}
