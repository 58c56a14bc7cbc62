/*
 * Wires up and fronts the client's server communication: construct hands the message factory,
 * exception decoder and UI runner to the request forwarder, registers the parameter sections,
 * reads the parameter file and then has the forwarder build one connection per listed server. Only
 * after all that does it publish itself as the static facade. Until then getFacade returns null
 * and the stored identifier and UI runner are unset. Most other methods look up a connection by
 * server ID through the forwarder. The permission checks scan the user data cached at login, and
 * updatePermissions copies the server's reply back into that cache. Dialogs are run through the UI
 * runner's syncExec.
 */
package de.welreren.psc.client;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSetRoot;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ChangePasswordDialog;
import de.welreren.psc.client.dialogs.swt.ExceptionDialog;
import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * The client's services around its servers: the connections and their requests, the
 * notification bus and the client's parameter file, which lists the servers.
 */
public class PSCClientServiceFacade {

	private static final ILogger logger = Logger.getLogger(PSCClientServiceFacade.class);

	/** server permission operation of the users who operate a server without administering it */
	public static final String OPERATION_OPERATE_SERVER = "operateServer";

	/**
	 * The same tag names both the root element and its factory registration in construct, so the
	 * two must stay equal for the file's root to decode into the root set on the manager.
	 */
	private static final String PARAMETER_ROOT_XML_NAME = "PSCClientParameter";

	/**
	 * Assigned as the very last step of construct, so it stays null if construct was never called
	 * or threw before reaching the end.
	 */
	private static PSCClientServiceFacade facade;

	/**
	 * The root element of the client's parameter file.
	 */
	private static class ClientParameterRoot extends EOParameterSetRoot {

		ClientParameterRoot() {
			super(PARAMETER_ROOT_XML_NAME);
		}

		/**
		 * Does nothing because the root holds no values of its own; the parameters live in the
		 * sections that the forwarder and log manager add beneath it.
		 */
		public void reset() {
		}

		protected void appendAttributesToXML(WriteContext writeContext) {
		}

		/**
		 * Reports every attribute of the root tag as not handled, since the root stores none.
		 */
		protected boolean setAttributeFromXML(String name, String value) {
			return false;
		}
	}

	private final RequestForwarder requestForwarder = new RequestForwarder();
	/**
	 * The bus and the facade share one forwarder, and construct also gives the forwarder this bus,
	 * so the two refer to each other.
	 */
	private final PSCClientNotificationBus notificationBus = new PSCClientNotificationBus(requestForwarder);
	private final XMLConfigParameterMgr parameterManager = new XMLConfigParameterMgr();
	private final PSCClientLogMgr logMgr = new PSCClientLogMgr();
	/**
	 * Set by construct; null before it runs.
	 */
	private PSCApplicationIdentifier applicationIdentifier;
	private IExecUIOperations uiOperations;

	/**
	 * @return the facade constructed last, or null if none is
	 */
	public static PSCClientServiceFacade getFacade() {
		return facade;
	}

	/**
	 * Reads the parameter file, if there is one, and opens the connections to the servers it
	 * lists.
	 */
	public void construct(PSCAbstractMessageDataFactory messageFactory, PSCAbstractExceptionDecoder exceptionDecoder, IExecUIOperations uiOperations,
			PSCApplicationIdentifier applicationIdentifier, File parameterFile) {
		this.applicationIdentifier = applicationIdentifier;
		this.uiOperations = uiOperations;
		// Must come before the parameters are read, because the forwarder falls back to the
		// message factory for every tag other than its server list.
		requestForwarder.construct(messageFactory, exceptionDecoder, uiOperations, applicationIdentifier);
		requestForwarder.setNotificationBus(notificationBus);

		final ClientParameterRoot root = new ClientParameterRoot();
		parameterManager.setRootElement(root);
		// Returns the one root instance already set on the manager, so reading the file fills that
		// object instead of creating a new one.
		parameterManager.registerEncodableObjectFactory(PARAMETER_ROOT_XML_NAME, new IEncodableObjectFactory() {
			public EncodableObjectBase createEncodableObject(String name, XMLContext context) {
				return root;
			}
		});
		// Both sections must be registered before readParameters, or their tags in the file would
		// have no object to decode into.
		requestForwarder.registerParameterSets(parameterManager);
		logMgr.registerParameterSets(parameterManager);
		parameterManager.setParameterFile(parameterFile);
		// A missing file, or a path naming a directory, skips reading; the sections then keep
		// their defaults, so the server list stays empty and no connections are made.
		if (parameterFile.isFile()) {
			try {
				parameterManager.readParameters();
			} catch (IOException e) {
				// Read and decode failures are only logged; construction goes on with whatever the
				// manager holds after the failed read.
				logger.error("Cannot read the client's parameter file " + parameterFile, e);
			} catch (EXDecoderException e) {
				logger.error("Cannot decode the client's parameter file " + parameterFile, e);
			}
		}
		// The absolute form is needed because a bare name such as new File("client.xml") has a
		// null parent, while its absolute form has the working directory as parent.
		logMgr.construct(parameterFile.getAbsoluteFile().getParentFile());
		// Builds the connections from the server list just read; without this call no server would
		// be reachable.
		requestForwarder.parametersChanged();
		facade = this;
	}

	public RequestForwarder getRequestForwarder() {
		return requestForwarder;
	}

	public PSCClientNotificationBus getNotificationBus() {
		return notificationBus;
	}

	public XMLConfigParameterMgr getParameterManager() {
		return parameterManager;
	}

	public PSCApplicationIdentifier getApplicationIdentifier() {
		return applicationIdentifier;
	}

	/**
	 * Sets what the client tells the servers about its licence at the next logins.
	 */
	public void setClientLicenseSetting(PSCClientLicenseInfo clientLicenseSetting) {
		requestForwarder.setClientLicenseInfo(clientLicenseSetting);
	}

	public List<ServerConnection> getServerConnections() {
		return requestForwarder.getServerConnections();
	}

	public List<ServerConnection> getOpenServerConnections() {
		return requestForwarder.getOpenServerConnections();
	}

	public ServerConnection getServerConnection(String serverID) {
		return requestForwarder.getServerConnection(serverID);
	}

	public String getServerName(String serverID) {
		return requestForwarder.getServerName(serverID);
	}

	public void disconnect(String serverID) {
		requestForwarder.disconnect(serverID);
	}

	public void login(ServerConnection serverConnection, String username, String password) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		// Logs in on the given connection directly, without looking it up by ID.
		serverConnection.login(username, password);
	}

	public EOServerResponse sendRequest(String serverID, EOClientRequest request) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		return requestForwarder.sendRequest(serverID, request);
	}

	/**
	 * @return the response, or null if none came within the time
	 */
	public EOServerResponse sendRequest(String serverID, EOClientRequest request, int timeOutInSeconds) throws ServerNotAvailableException,
			EXServerException, LoginCanceledException, UnknownServerException {
		// The forwarder turns the seconds into milliseconds, e.g. 30 becomes 30000.
		return requestForwarder.sendRequest(serverID, request, timeOutInSeconds);
	}

	public void uploadFiles(String serverID, List<String> transferIDs, List<File> files) throws UnknownServerException, ExPrematureEndOfTransfer,
			ServerNotAvailableException, EXServerException, LoginCanceledException {
		// The two lists are paired by index and should have the same length; the number of
		// transfer IDs decides how many files are transferred.
		requestForwarder.uploadFiles(serverID, transferIDs, files);
	}

	public void downloadFiles(String serverID, List<String> transferIDs, List<File> files) throws UnknownServerException, ExPrematureEndOfTransfer,
			ServerNotAvailableException, EXServerException, LoginCanceledException {
		requestForwarder.downloadFiles(serverID, transferIDs, files);
	}

	public EOUserAndGroupAndPermissions getUserData(String serverID) {
		// Only returns what the last login cached and never logs in; it is null for an unknown
		// server or when no login has happened.
		return requestForwarder.getUserData(serverID);
	}

	/**
	 * @param forceLogin whether to log in for the user's data if not logged in
	 */
	public EOUserAndGroupAndPermissions getUserData(String serverID, boolean forceLogin) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		return requestForwarder.getUserData(serverID, forceLogin);
	}

	/**
	 * @return whether the user may administer the server
	 */
	public boolean isAdminUser(String serverID, boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return hasServerPermission(serverID, forceLogin, PSCPermissionConstants.OPERATION_ADMIN_SERVER);
	}

	/**
	 * @return whether the user may operate the server, i.e. dump and restore it
	 */
	public boolean isOperator(String serverID, boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return hasServerPermission(serverID, forceLogin, OPERATION_OPERATE_SERVER);
	}

	private boolean hasServerPermission(String serverID, boolean forceLogin, String operation) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		// With forceLogin set this may log in first, so it can throw when the server is
		// unreachable or the user cancels the login.
		EOUserAndGroupAndPermissions userData = getUserData(serverID, forceLogin);
		// An unknown server, a missing login or a missing permission list all count as no
		// permission.
		if (userData == null || userData.getAllPermissions() == null) {
			return false;
		}
		for (EOPermission permission : userData.getAllPermissions()) {
			// A matching permission must have the server subset constant as both its subset type
			// and its subset UID, and the asked operation; e.g. type and UID both SUB_SET_SERVER
			// with operation "operateServer" make isOperator return true.
			if (PSCPermissionConstants.SUB_SET_SERVER.equals(permission.getSubSetType()) && PSCPermissionConstants.SUB_SET_SERVER.equals(permission.getSubSetUID())
					&& operation.equals(permission.getOperation())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the kind of the server's user realm, e.g. "PSCDB" or "LDAP"; null if not known yet
	 */
	public String getUserRealmRepositoryType(String serverID) {
		EOServerInfo serverInfo = requestForwarder.getServerInfo(serverID);
		return serverInfo == null ? null : serverInfo.getUserRealmRepositoryType();
	}

	/**
	 * Adds and removes the permissions on the server; the user's own permissions are updated with
	 * what the server changed.
	 *
	 * @param permissionsToRemove may be null
	 */
	public void updatePermissions(Collection<EOPermission> permissionsToAdd, Collection<EOPermission> permissionsToRemove, String serverID)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		EOGenericMessage parameter = new EOGenericMessage();
		// Null or empty collections are left out, so with nothing to add or remove the request
		// carries a message with no children.
		if (permissionsToAdd != null && !permissionsToAdd.isEmpty()) {
			parameter.addChild(new EOList<EOPermission>(permissionsToAdd, "added"));
		}
		if (permissionsToRemove != null && !permissionsToRemove.isEmpty()) {
			parameter.addChild(new EOList<EOPermission>(permissionsToRemove, "removed"));
		}
		EOServerResponse response = sendRequest(serverID, new EOClientRequest("permission", "updatePermissions", parameter));
		// Reads the cached user data without logging in; if none is cached, nothing is copied into
		// it.
		EOUserAndGroupAndPermissions userData = getUserData(serverID);
		// Only a generic message in the response is looked at; any other answer leaves the cached
		// permissions as they were.
		if (response == null || !(response.getResponseData() instanceof EOGenericMessage) || userData == null) {
			return;
		}
		// The role of each list in the reply, "added" or "removed", decides whether its
		// permissions are added to or taken from the cache; children that are not lists are
		// skipped.
		for (EncodableObjectBase child : ((EOGenericMessage) response.getResponseData()).getChilds()) {
			if (!(child instanceof EOList)) {
				continue;
			}
			EOList<?> list = (EOList<?>) child;
			for (Object element : list) {
				// The cast assumes that the reply's lists hold only permissions.
				EOPermission permission = (EOPermission) element;
				// Only permissions owned by this user or by one of the user's groups touch the
				// cache; e.g. a permission added for group "dev" is copied in only if the user
				// belongs to "dev".
				if (concernsUser(permission, userData)) {
					if ("added".equals(list.getRole())) {
						userData.addPermission(permission);
					} else if ("removed".equals(list.getRole())) {
						userData.removePermission(permission);
					}
				}
			}
		}
	}

	/**
	 * A user permission matches on the user name and a group permission on any of the user's group
	 * names; any other owner type never matches.
	 */
	private static boolean concernsUser(EOPermission permission, EOUserAndGroupAndPermissions userData) {
		if (permission.isOwnerTypeUser()) {
			return userData.getUser() != null && userData.getUser().getUserName().equals(permission.getOwnerID());
		}
		if (permission.isOwnerTypeGroup() && userData.getGroups() != null) {
			for (EOGroup group : userData.getGroups()) {
				if (group.getGroupName().equals(permission.getOwnerID())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fetches the notifications the server holds for the client and delivers them now.
	 */
	public void deliverAsynchronousUpdatesNow(String serverID) {
		ServerConnection connection = getServerConnection(serverID);
		// An unknown server ID is ignored without a message.
		if (connection == null) {
			return;
		}
		// Failures are logged as warnings and not passed on, so callers cannot tell whether
		// anything was delivered.
		try {
			connection.fetchNotifications();
		} catch (ServerNotAvailableException e) {
			logger.warn("Cannot fetch the notifications of server " + connection.getServerName(), e);
		} catch (EXServerException e) {
			logger.warn("Cannot fetch the notifications of server " + connection.getServerName(), e);
		}
	}

	/**
	 * Asks the user for the old and the new password and changes the password on the server.
	 */
	public void changePassword(final String serverID) {
		final ServerConnection connection = getServerConnection(serverID);
		if (connection == null) {
			return;
		}
		// The dialog's values are passed back through the array because the anonymous Runnable
		// cannot assign to local variables.
		final String[] passwords = new String[2];
		uiOperations.syncExec(new Runnable() {
			public void run() {
				ChangePasswordDialog dialog = new ChangePasswordDialog(Display.getDefault().getActiveShell(), connection.getServerName(), connection.getUserName());
				if (dialog.open() == Window.OK) {
					passwords[0] = dialog.getOldPassword();
					passwords[1] = dialog.getNewPassword();
				}
			}
		});
		// The old password stays null when the dialog was not closed with OK, so a cancelled
		// dialog changes nothing.
		if (passwords[0] == null) {
			return;
		}
		try {
			connection.changePassword(passwords[0], passwords[1]);
		} catch (Exception e) {
			logger.error("Changing the password on server " + connection.getServerName() + " failed.", e);
			showException(e, serverID);
		}
	}

	/**
	 * Shows the exception to the user.
	 *
	 * @param context the ID of the server the exception came from, or the title to show
	 */
	public void showException(final Exception exception, String context) {
		// An ID known to the forwarder is shown as its server name; any other string becomes the
		// title as it is, e.g. "Import" with no such server gives the title "Import".
		final String title = getServerName(context) != null ? getServerName(context) : context;
		uiOperations.syncExec(new Runnable() {
			public void run() {
				ExceptionDialog dialog = new ExceptionDialog(Display.getDefault().getActiveShell(), exception);
				dialog.setTitle(title);
				dialog.open();
			}
		});
	}

	public void showErrorMessage(final String message, String serverID) {
		// Follows the same rule for the title as showException.
		final String title = getServerName(serverID) != null ? getServerName(serverID) : serverID;
		uiOperations.syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}
}
