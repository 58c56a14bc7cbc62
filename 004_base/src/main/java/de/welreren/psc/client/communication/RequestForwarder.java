/*
 * Keeps one connection per entry of the "serverList" parameter section, keyed by server ID in list
 * order, and routes requests, transfers and user data lookups to them. construct must run before
 * parameters are read, since every tag other than the server list is created by the message
 * factory. parametersChanged rebuilds the map from the list, reusing connections whose IDs remain.
 * The add, remove and modify methods change the map and tell the listeners. The map and the
 * listener list are each locked on their own object, and listeners are always called on a copy
 * with no lock held. Connections get this forwarder when created, and the package-private fire
 * methods and authenticator getter serve the package.
 */
package de.welreren.psc.client.communication;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSetList;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.IExecUIOperations;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.PSCClientLicenseInfo;
import de.welreren.psc.client.PSCClientNotificationBus;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServer;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the client's server connections, one for each server of the "serverList" parameter
 * section, and forwards requests to them by server ID. Decodes the servers' responses with the
 * application's message factory.
 */
public class RequestForwarder implements IEncodableObjectFactory {

	private static final ILogger logger = Logger.getLogger(RequestForwarder.class);

	public static final String SERVER_LIST_XML_NAME = "serverList";

	/**
	 * Guarded by its own monitor; after parametersChanged its order follows the order of the
	 * server list.
	 */
	private final Map<String, ServerConnection> serverConnections = new LinkedHashMap<String, ServerConnection>();
	/**
	 * Guarded by its own monitor and only iterated through copies, so a listener may add or remove
	 * listeners while being notified.
	 */
	private final List<IServerStatusChangedListener> listeners = new ArrayList<IServerStatusChangedListener>();
	/**
	 * The same instance is added as a subtree of the parameters and returned by the factory, so
	 * reading the file fills it in place.
	 */
	private final EOParameterSetList<EOServer> serverList = new EOParameterSetList<EOServer>(SERVER_LIST_XML_NAME);

	private PSCAbstractMessageDataFactory messageFactory;
	private PSCAbstractExceptionDecoder exceptionDecoder;
	private IExecUIOperations threadRunner;
	private PSCApplicationIdentifier applicationIdentifier;
	private PSCAuthenticator authenticator;
	private PSCClientLicenseInfo clientLicenseInfo = new PSCClientLicenseInfo(false, null);
	/**
	 * Set by the facade after construct; null until then.
	 */
	private PSCClientNotificationBus notificationBus;

	public void construct(PSCAbstractMessageDataFactory factory, PSCAbstractExceptionDecoder decoder, IExecUIOperations threadRunner,
			PSCApplicationIdentifier applicationIdentifier) {
		this.messageFactory = factory;
		this.exceptionDecoder = decoder;
		this.threadRunner = threadRunner;
		this.applicationIdentifier = applicationIdentifier;
		// The authenticator shows its login dialog through the same UI runner.
		this.authenticator = new PSCAuthenticator(threadRunner);
	}

	public void registerParameterSets(XMLConfigParameterMgr xmlConfigParameterMgr) {
		// Registers the "serverList" tag and the EOServer tag; the latter is not matched in
		// createEncodableObject and so ends up at the message factory.
		xmlConfigParameterMgr.addSubtreeRootElement(serverList);
		xmlConfigParameterMgr.registerEncodableObjectFactory(SERVER_LIST_XML_NAME, this);
		xmlConfigParameterMgr.registerEncodableObjectFactory(EOServer.XML_NAME, this);
	}

	/**
	 * Creates the elements of the "serverList" section when the parameters are read, and the
	 * messages of server responses.
	 */
	public EncodableObjectBase createEncodableObject(String xmlTag, XMLContext context) {
		if (SERVER_LIST_XML_NAME.equals(xmlTag)) {
			return serverList;
		}
		// Needs construct to have run first, because messageFactory is null before it.
		return messageFactory.createEncodableObject(xmlTag, context);
	}

	/**
	 * Builds the connections anew from the "serverList" section; connections to servers still in
	 * the list are kept.
	 */
	public void parametersChanged() {
		// Connections dropped from the list are collected here and disconnected only after the
		// lock is released.
		List<ServerConnection> removed = new ArrayList<ServerConnection>();
		synchronized (serverConnections) {
			// Each connection reused is taken out of this copy, so what remains afterwards is the
			// set of servers no longer listed; e.g. old {A, B} with list [B, C] keeps B with its
			// new data, creates C and disconnects A.
			Map<String, ServerConnection> old = new LinkedHashMap<String, ServerConnection>(serverConnections);
			serverConnections.clear();
			for (EOServer server : serverList.getArrayList()) {
				ServerConnection connection = old.remove(server.getServerID());
				if (connection == null) {
					connection = createServerConnection(server);
				} else {
					// Keeps the existing connection, and with it any login, while only updating
					// its server data.
					connection.setServerData(server);
				}
				serverConnections.put(server.getServerID(), connection);
			}
			removed.addAll(old.values());
		}
		// No listener is told about connections added or dropped here; only the add, modify and
		// remove methods notify them.
		for (ServerConnection connection : removed) {
			connection.disconnect();
		}
	}

	/**
	 * Subclasses may override this to supply their own connection type; every connection is
	 * created through it.
	 */
	protected ServerConnection createServerConnection(EOServer server) {
		return new ServerConnection(server, this);
	}

	/**
	 * Opens a connection to a server already put into the "serverList" section.
	 */
	public void addServerConnection(EOServer server) {
		// The server list itself is not changed, and a connection already under the same ID is
		// replaced in the map.
		ServerConnection connection = createServerConnection(server);
		synchronized (serverConnections) {
			serverConnections.put(server.getServerID(), connection);
		}
		for (IServerStatusChangedListener listener : getListeners()) {
			listener.addedServer(connection);
		}
	}

	/**
	 * Logs off from the server and forgets its connection, unless a listener objects.
	 *
	 * @return false if the connection was kept
	 */
	public boolean removeServerConnection(EOServer server) {
		ServerConnection connection = getServerConnection(server.getServerID());
		if (connection == null) {
			return false;
		}
		// The first listener that objects ends the removal; later listeners are not asked and
		// nothing is changed.
		for (IServerStatusChangedListener listener : getListeners()) {
			if (!listener.serverAboutToBeDeleted(connection)) {
				return false;
			}
		}
		// The connection is disconnected before it leaves the map, and deletedServer is only sent
		// once it is gone.
		connection.disconnect();
		synchronized (serverConnections) {
			serverConnections.remove(server.getServerID());
		}
		for (IServerStatusChangedListener listener : getListeners()) {
			listener.deletedServer(connection);
		}
		return true;
	}

	public void modifyServerConnection(EOServer server) {
		ServerConnection connection = getServerConnection(server.getServerID());
		// An unknown ID is treated as a new server, so listeners get addedServer instead of
		// modifiedServer.
		if (connection == null) {
			addServerConnection(server);
			return;
		}
		connection.setServerData(server);
		for (IServerStatusChangedListener listener : getListeners()) {
			listener.modifiedServer(connection);
		}
	}

	public ServerConnection getServerConnection(String serverID) {
		synchronized (serverConnections) {
			return serverConnections.get(serverID);
		}
	}

	public List<ServerConnection> getServerConnections() {
		synchronized (serverConnections) {
			// Returns a copy, so callers may iterate it while connections are added or removed.
			return new ArrayList<ServerConnection>(serverConnections.values());
		}
	}

	public List<ServerConnection> getOpenServerConnections() {
		List<ServerConnection> open = new ArrayList<ServerConnection>();
		for (ServerConnection connection : getServerConnections()) {
			// Each connection is checked on the snapshot, so its state may have changed by the
			// time the caller uses the list.
			if (connection.isConnected()) {
				open.add(connection);
			}
		}
		return open;
	}

	/**
	 * Used by the request and transfer methods to turn an unknown ID into an exception, while the
	 * lookup methods return null instead.
	 */
	private ServerConnection getKnownServerConnection(String serverID) throws UnknownServerException {
		ServerConnection connection = getServerConnection(serverID);
		if (connection == null) {
			throw new UnknownServerException(serverID);
		}
		return connection;
	}

	/**
	 * @return the server's name, or null for an unknown server
	 */
	public String getServerName(String serverID) {
		ServerConnection connection = getServerConnection(serverID);
		return connection == null ? null : connection.getServerName();
	}

	/**
	 * @return what the server told about itself at the last login, or null
	 */
	public EOServerInfo getServerInfo(String serverID) {
		ServerConnection connection = getServerConnection(serverID);
		return connection == null ? null : connection.getServerInfo();
	}

	/**
	 * @return the user's data of the last login, or null
	 */
	public EOUserAndGroupAndPermissions getUserData(String serverID) {
		ServerConnection connection = getServerConnection(serverID);
		return connection == null ? null : connection.getUserData();
	}

	/**
	 * @param forceUserData whether to log in for the user's data if not logged in
	 */
	public EOUserAndGroupAndPermissions getUserData(String serverID, boolean forceUserData) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		ServerConnection connection = getServerConnection(serverID);
		if (connection == null) {
			return null;
		}
		if (forceUserData) {
			// May log in first, which can fail with the declared exceptions.
			connection.ensureLoggedIn();
		}
		return connection.getUserData();
	}

	public EOServerResponse sendRequest(String serverID, EOClientRequest request) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		return getKnownServerConnection(serverID).sendRequest(request);
	}

	/**
	 * @return the response, or null if none came within the time
	 */
	public EOServerResponse sendRequest(String serverID, EOClientRequest request, int timeOutInSeconds) throws ServerNotAvailableException,
			EXServerException, LoginCanceledException, UnknownServerException {
		// Multiplying by a long keeps large values from overflowing; e.g. 3,000,000 seconds gives
		// 3,000,000,000 milliseconds, more than an int can hold.
		return getKnownServerConnection(serverID).sendRequest(request, timeOutInSeconds * 1000L);
	}

	/**
	 * Uploads each file for the upload the server opened under the transfer ID at the same
	 * position.
	 */
	public void uploadFiles(String serverID, List<String> serverFileNames, List<File> localFiles) throws UnknownServerException,
			ExPrematureEndOfTransfer, ServerNotAvailableException, EXServerException, LoginCanceledException {
		ServerConnection connection = getKnownServerConnection(serverID);
		// Files go one after another; the first failure ends the loop, leaving earlier files
		// transferred and later ones not attempted.
		for (int i = 0; i < serverFileNames.size(); i++) {
			connection.uploadFile(serverFileNames.get(i), localFiles.get(i));
		}
	}

	/**
	 * Downloads into each file the download the server opened under the transfer ID at the same
	 * position.
	 */
	public void downloadFiles(String serverID, List<String> serverFileNames, List<File> fileNames) throws UnknownServerException,
			ExPrematureEndOfTransfer, ServerNotAvailableException, EXServerException, LoginCanceledException {
		ServerConnection connection = getKnownServerConnection(serverID);
		// Follows the same order and failure rule as uploadFiles.
		for (int i = 0; i < serverFileNames.size(); i++) {
			connection.downloadFile(serverFileNames.get(i), fileNames.get(i));
		}
	}

	public void disconnect(String serverID) {
		ServerConnection connection = getServerConnection(serverID);
		if (connection != null) {
			connection.disconnect();
		}
	}

	public void disconnectAll() {
		for (ServerConnection connection : getServerConnections()) {
			// A runtime failure of one logout is logged so that the remaining connections still
			// get disconnected.
			try {
				connection.disconnect();
			} catch (RuntimeException e) {
				logger.warn("Logout from server " + connection.getServerName() + " failed.", e);
			}
		}
	}

	public void addServerStatusChangedListener(IServerStatusChangedListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeServerStatusChangedListener(IServerStatusChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Copies under the lock so that listeners are called without holding it, in the order they
	 * were added.
	 */
	private List<IServerStatusChangedListener> getListeners() {
		synchronized (listeners) {
			return new ArrayList<IServerStatusChangedListener>(listeners);
		}
	}

	void fireLogin(ServerConnection connection) {
		for (IServerStatusChangedListener listener : getListeners()) {
			listener.login(connection);
		}
	}

	void fireLogoff(ServerConnection connection) {
		for (IServerStatusChangedListener listener : getListeners()) {
			listener.logoff(connection);
		}
	}

	public PSCAbstractExceptionDecoder getExceptionDecoder() {
		return exceptionDecoder;
	}

	public IExecUIOperations getThreadRunner() {
		return threadRunner;
	}

	public PSCApplicationIdentifier getApplicationIdentifier() {
		return applicationIdentifier;
	}

	PSCAuthenticator getAuthenticator() {
		return authenticator;
	}

	public PSCClientLicenseInfo getClientLicenseInfo() {
		return clientLicenseInfo;
	}

	public void setClientLicenseInfo(PSCClientLicenseInfo clientLicenseInfo) {
		this.clientLicenseInfo = clientLicenseInfo;
	}

	public PSCClientNotificationBus getNotificationBus() {
		return notificationBus;
	}

	/**
	 * The facade sets this in its construct; it stays null until then.
	 */
	public void setNotificationBus(PSCClientNotificationBus notificationBus) {
		this.notificationBus = notificationBus;
	}
}
