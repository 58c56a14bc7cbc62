package de.welreren.psc.client.communication;

/**
 * Told when server connections are added, changed or deleted, and when their user logs in or
 * off.
 */
public interface IServerStatusChangedListener {

	void addedServer(ServerConnection serverConnection);

	void modifiedServer(ServerConnection serverConnection);

	/**
	 * @return false to keep the server from being deleted
	 */
	boolean serverAboutToBeDeleted(ServerConnection serverConnection);

	void deletedServer(ServerConnection serverConnection);

	void login(ServerConnection serverConnection);

	void logoff(ServerConnection serverConnection);
}
