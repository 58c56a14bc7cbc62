/*
 * Keeps a client's link to one server over HTTP POST: it logs in, sends requests and file
 * transfers, and keeps the session alive. Each request runs as a job on its own daemon thread, and
 * the caller waits on that job and turns its outcome into a response or an exception. If the
 * server has lost the session, the caller logs in once more. The login is a plain request that
 * returns a segment exchange session ID; later requests share that session, a rising request
 * number and the set of active requests, and they move their bytes in segments of up to 1 MiB. A
 * notification thread, started at each login, sends keep-alives and fetches notifications when a
 * response reports a newer packet serial; logout, a lost session and a lost connection stop it.
 */
package de.welreren.psc.client.communication;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.PasswordEncoder2;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.PSCClientLicenseInfo;
import de.welreren.psc.client.PSCEffectiveLicenseInfo;
import de.welreren.psc.shared.message.ClientSegmentHeader;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOLicenseInfo;
import de.welreren.psc.shared.message.EOLoginResponse;
import de.welreren.psc.shared.message.EONotificationPacket;
import de.welreren.psc.shared.message.EOServer;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.RequestFamily;
import de.welreren.psc.shared.message.RequestID;
import de.welreren.psc.shared.message.SegmentHeaderEncoder;
import de.welreren.psc.shared.message.ServerSegmentHeader;
import de.welreren.psc.shared.serverexceptions.EXNeedReloginException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The client's connection to one server. The login and the logout travel as plain client
 * requests; every other request travels in segments of the server's segment exchange protocol,
 * within the HTTP session the login opened. A connection logs in when a request needs it; while
 * logged in it keeps its session alive and fetches the notifications the server holds for it.
 */
public class ServerConnection {

	private static final ILogger logger = Logger.getLogger(ServerConnection.class);

	/**
	 * Login statuses the server returns. The login code compares them with the status in an
	 * EOLoginResponse: only "loginOk" logs in, and only the invalid-user status leads to asking
	 * the user again.
	 */
	public static final String LOGIN_STATUS_OK = "loginOk";
	public static final String LOGIN_STATUS_NO_LICENSE = "noLicenseAvailable";
	public static final String LOGIN_STATUS_INVALID_USER = "invalidUserNameOrPassword";

	/**
	 * Content types that tell the server how to read a POST body: a whole client request as XML,
	 * one segment of the segment exchange protocol, or an empty probe of the container's
	 * authentication.
	 */
	private static final String CONTENT_TYPE_CLIENT_REQUEST = "psc-client-request";
	private static final String CONTENT_TYPE_CLIENT_SEGMENT = "application/psc-client-segment";
	private static final String CONTENT_TYPE_CLIENT_SNOOP = "psc-client-snoop";

	/**
	 * The most request bytes one segment carries: 1024 * 1024 = 1048576 bytes. The same value goes
	 * into each client segment header.
	 */
	private static final int MAX_SEGMENT_BYTES = 1024 * 1024;
	/**
	 * Each HTTP connection may take 15 s to connect and 120 s per read; a logout also waits at
	 * most the connect time for its answer.
	 */
	private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
	private static final int READ_TIMEOUT_MILLIS = 120 * 1000;
	/**
	 * Number of login tries before the login counts as canceled; only an invalid-user answer leads
	 * to another try.
	 */
	private static final int MAX_LOGIN_ATTEMPTS = 3;
	/** the keep-alive interval of servers that have none configured */
	private static final int DEFAULT_TIMER_INTERVAL_MILLIS = 180 * 1000;

	private EOServer serverData;
	/** the URL the connection uses, which stays while the server data are changed in place */
	private String url;
	/**
	 * Provides the authenticator, licence data, exception decoder and notification bus, and
	 * receives the login and logoff events.
	 */
	private final RequestForwarder requestForwarder;

	/** the HTTP session's cookies and the servlet container's login; guarded by httpState */
	private final Object httpState = new Object();
	/**
	 * Cookies the server set, kept in insertion order and sent back on each POST. Clearing them
	 * makes the next login start a new HTTP session.
	 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();
	/**
	 * Credentials for the servlet container's own authentication, sent as a Basic Authorization
	 * header on each POST while set.
	 */
	private PasswordAuthentication containerAuthentication;

	/** written under the connection's lock, read without it */
	private volatile boolean connected;
	private volatile String loginID;
	private volatile String password;
	private volatile EOUserAndGroupAndPermissions userData;
	private volatile EOServerInfo serverInfo;
	private volatile PSCEffectiveLicenseInfo licenseInfo = new PSCEffectiveLicenseInfo(PSCEffectiveLicenseInfo.LICENSE_STATUS_NONE, null);

	/** the segment exchange protocol session and its requests; guarded by activeRequests */
	private String protocolSessionID;
	/**
	 * Last request number handed out in the current protocol session; it is reset to 0 at each
	 * login and raised by one for each new segment job.
	 */
	private long lastRequestNumber;
	/**
	 * Requests whose segment exchange has not yet ended. A copy goes into every client segment
	 * header.
	 */
	private final Set<RequestID> activeRequests = new HashSet<RequestID>();

	/** guarded by notificationMonitor */
	private final Object notificationMonitor = new Object();
	/**
	 * Packet serials: latest is the highest serial any response reported, fetched is the highest
	 * one already fetched. A fetch is pending while latest > fetched.
	 */
	private long fetchedNotificationPacketSerial;
	private long latestNotificationPacketSerial;
	/**
	 * The current notification thread. A thread runs only while this field refers to it, so
	 * setting the field to null or replacing it ends the old thread.
	 */
	private Thread notificationEnquiry;

	/**
	 * The URL is copied from the server data so that later edits to that object do not move a live
	 * connection to another server.
	 */
	public ServerConnection(EOServer server, RequestForwarder reqForwarder) {
		this.serverData = server;
		this.url = server.getServerURL();
		this.requestForwarder = reqForwarder;
	}

	public String getServerID() {
		return serverData.getServerID();
	}

	public String getServerName() {
		return serverData.getServerName();
	}

	public String getURL() {
		return url;
	}

	public EOServer getServerData() {
		return serverData;
	}

	/**
	 * Takes changed server data; a connection to another URL logs off first.
	 */
	void setServerData(EOServer newServerData) {
		// The URL is compared before it is replaced, so disconnect still sends the logout to the
		// old server.
		if (!newServerData.getServerURL().equals(url)) {
			disconnect();
		}
		serverData = newServerData;
		url = newServerData.getServerURL();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * @return the user's data from the login, or null if not logged in
	 */
	public EOUserAndGroupAndPermissions getUserData() {
		return userData;
	}

	public String getUserName() {
		// Before a login supplies user data, falls back to the login ID last used; the result is
		// null if no login has happened.
		if (userData != null && userData.getUser() != null) {
			return userData.getUser().getUserName();
		}
		return loginID;
	}

	/**
	 * @return what the server told about itself at the login, or null
	 */
	public EOServerInfo getServerInfo() {
		return serverInfo;
	}

	public PSCEffectiveLicenseInfo getLicenseInfo() {
		return licenseInfo;
	}

	/**
	 * @return the kind of the server's user realm, e.g. "PSCDB" or "LDAP"; null if not known yet
	 */
	public String getDirectoryType() {
		return serverInfo == null ? null : serverInfo.getUserRealmRepositoryType();
	}

	public String getDirectoryNameOrURL() {
		return serverInfo == null ? null : serverInfo.getUserRealmRepositoryNameOrURL();
	}

	/**
	 * @return the name the user is known by in the server's realm
	 */
	public String getDistinguishedName() {
		return getUserName();
	}

	/**
	 * @return the user name given at the login
	 */
	public String getLoginID() {
		return loginID;
	}

	public String getRealName() {
		if (userData != null && userData.getUser() != null) {
			return userData.getUser().getDisplayName();
		}
		return null;
	}

	/**
	 * @return the name of the machine the client runs on
	 */
	public String getClientLocation() {
		// An UnknownHostException is an IOException, so an unresolvable local host gives null
		// instead of an error.
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			logger.debug("Host name of the client unknown.", e);
			return null;
		}
	}

	public String toString() {
		return getServerName();
	}

	// requests ///////////////////////////////////////////////////////////////////

	/**
	 * Sends the request, logging in first where the connection is not logged in, and once more when
	 * the server has lost the session.
	 *
	 * @param timeoutMillis how long to wait for the response; 0 or less waits until it is there
	 * @return the response, or null if none came within the time
	 */
	public EOServerResponse sendRequest(EOClientRequest request, long timeoutMillis) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		// Retries at most once. On attempt 0, a server that asks for a new login
		// (EXNeedReloginException) or a transmission that ended in ExSessionLost leads to a fresh
		// login and a resend. On attempt 1, the same failure is rethrown. ensureLoggedIn runs on
		// each pass, which is what logs in again after the session was dropped.
		for (int attempt = 0;; attempt++) {
			ensureLoggedIn();
			IRequestJob job = chargeRequest(request);
			try {
				// A null response means the timeout ran out before the job finished; the job
				// thread keeps running and its result is dropped.
				EOServerResponse response = waitForRequestResponse(job, request, timeoutMillis);
				if (response != null) {
					throwServerException(response);
				}
				return response;
			} catch (EXNeedReloginException e) {
				if (attempt > 0) {
					throw e;
				}
				logger.info("Session on server " + getServerName() + " is lost. Logging in again.");
				// An exception from the server does not reset the connection, so the session is
				// dropped here explicitly. In the ExSessionLost case waitForResponse has already
				// done this.
				loseSession();
			} catch (ServerNotAvailableException e) {
				if (attempt > 0 || !(e.getCause() instanceof ExSessionLost)) {
					throw e;
				}
				logger.info("Session on server " + getServerName() + " is lost. Logging in again.");
			}
		}
	}

	public EOServerResponse sendRequest(EOClientRequest request) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return sendRequest(request, 0);
	}

	/**
	 * Sends the file's bytes for the upload the server opened under the transfer ID.
	 */
	public void uploadFile(String transferID, File file) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			ExPrematureEndOfTransfer {
		// The transfer ID must already exist on the server. A lost session is not retried here,
		// because FileTransferJob turns it into ExPrematureEndOfTransfer.
		ensureLoggedIn();
		IRequestJob job = startJob(new FileTransferJob(transferID, file, true));
		EOServerResponse response = waitForResponse(job, null, 0);
		// A successful transfer always yields a non-null, empty response, so null means the wait
		// ended before the job finished.
		if (response == null) {
			throw new ExPrematureEndOfTransfer("Upload of " + file + " to server " + getServerName() + " did not end.");
		}
	}

	/**
	 * Fetches the bytes of the download the server opened under the transfer ID into the file.
	 */
	public void downloadFile(String transferID, File file) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			ExPrematureEndOfTransfer {
		ensureLoggedIn();
		IRequestJob job = startJob(new FileTransferJob(transferID, file, false));
		EOServerResponse response = waitForResponse(job, null, 0);
		if (response == null) {
			throw new ExPrematureEndOfTransfer("Download of " + file + " from server " + getServerName() + " did not end.");
		}
	}

	private EOServerResponse waitForResponse(IRequestJob job, EOClientRequest request, long timeoutMillis) throws ServerNotAvailableException,
			ExPrematureEndOfTransfer {
		// A timeout of 0 or less waits without limit. If an interrupt ends the wait before the job
		// finishes, the result is null, the same as a timeout.
		if (job == null || !job.waitUntilFinished(timeoutMillis)) {
			return null;
		}
		Exception transmissionException = job.getTransmissionException();
		// Premature ends of transfers pass through unchanged so file transfers can report them as
		// such; request callers translate them in waitForRequestResponse.
		if (transmissionException instanceof ExPrematureEndOfTransfer) {
			throw (ExPrematureEndOfTransfer) transmissionException;
		}
		if (transmissionException != null) {
			// The state is read before the session is dropped, so the message says "lost" for a
			// connection that was logged in and "not available" for one that was not.
			boolean wasConnected = isConnected();
			ServerNotAvailableException notAvailable = translateTransmissionException(request, transmissionException, wasConnected);
			// A lost session only clears the session and keeps the user data and licence for the
			// new login. Any other failure while logged in counts as a lost connection: user data
			// and licence are cleared and a logoff event fires.
			if (transmissionException instanceof ExSessionLost) {
				loseSession();
			} else if (wasConnected) {
				loseConnection();
			}
			throw notAvailable;
		}
		EOServerResponse response = job.getResponse();
		// Every response can report the newest notification packet serial; recording it wakes the
		// notification thread when the serial is newer.
		if (response != null && response.getLatestNotificationPacketSerial() != null) {
			noteLatestNotificationPacketSerial(response.getLatestNotificationPacketSerial().longValue());
		}
		return response;
	}

	private EOServerResponse waitForResponse(IRequestJob job, EOClientRequest request) throws ServerNotAvailableException {
		return waitForRequestResponse(job, request, 0);
	}

	private EOServerResponse waitForRequestResponse(IRequestJob job, EOClientRequest request, long timeoutMillis) throws ServerNotAvailableException {
		try {
			return waitForResponse(job, request, timeoutMillis);
		} catch (ExPrematureEndOfTransfer e) {
			throw translateTransmissionException(request, e, isConnected());
		}
	}

	private void throwServerException(EOServerResponse response) throws EXServerException {
		if (response.getException() != null) {
			// The decoder rebuilds the server's exception and throws it as an EXServerException
			// subtype, which sendRequest tells apart, for example to log in again.
			requestForwarder.getExceptionDecoder().throwServerException(response.getException());
		}
	}

	/**
	 * @param connected whether the connection was logged in when the transmission failed
	 */
	protected ServerNotAvailableException translateTransmissionException(EOClientRequest request, Exception transmissionException, boolean connected) {
		String message = "Server " + getServerName() + " (" + getURL() + ") is not available: " + transmissionException.getLocalizedMessage();
		if (connected) {
			message = "The connection to server " + getServerName() + " (" + getURL() + ") is lost: " + transmissionException.getLocalizedMessage();
		}
		return new ServerNotAvailableException(getServerID(), request, message, transmissionException);
	}

	// login and logout ///////////////////////////////////////////////////////////

	/**
	 * Logs in unless logged in, asking the user where the user name or password is not known or
	 * not accepted.
	 */
	public void ensureLoggedIn() throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		// The login event fires outside the connection's lock, so listeners may call back into
		// this connection without blocking a concurrent login.
		if (logInIfNotLoggedIn()) {
			requestForwarder.fireLogin(this);
		}
	}

	/**
	 * @return whether it logged in
	 */
	private synchronized boolean logInIfNotLoggedIn() throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		// Being synchronized, concurrent callers wait here, and all but the first find the
		// connection already logged in and return false.
		if (isConnected()) {
			return false;
		}
		// The snoop probes the servlet container first. It yields either a user the container has
		// already authenticated, or the scheme and realm of a 401 challenge that needs container
		// credentials before any PSC login.
		ISnoopRequestJob snoop = chargeSnoopRequest();
		String preAuthenticatedUser = null;
		PSCAuthenticator.RequestorInfo challenge = null;
		if (snoop != null) {
			waitForResponse(snoop, null);
			preAuthenticatedUser = snoop.getAuthenticatedUser();
			challenge = snoop.getAuthenticationChallenge();
		}
		// Credentials come from the last successful login if there was one; otherwise from the
		// server's configured default user and password.
		String user = loginID != null ? loginID : serverData.getDefaultUser();
		String pwd = loginID != null ? password : serverData.getDefaultPwd();
		// A user the container has already authenticated logs in with an empty password.
		if (preAuthenticatedUser != null) {
			user = preAuthenticatedUser;
			pwd = "";
		}
		String message = null;
		for (int attempt = 0; attempt < MAX_LOGIN_ATTEMPTS; attempt++) {
			// Container credentials are asked for only once, on the first attempt. They are stored
			// under httpState because openConnection reads them on request threads.
			if (challenge != null && attempt == 0) {
				PasswordAuthentication containerLogin = requestForwarder.getAuthenticator().requestPasswordAuthentication(challenge, user, null, getServerID());
				synchronized (httpState) {
					containerAuthentication = containerLogin;
				}
			}
			// The user is asked when the user name is missing or empty or the password is missing.
			// After a refused attempt the pre-authenticated user is cleared, so attempts 1 and 2
			// always ask, passing the refusal status as the message.
			if (user == null || user.length() == 0 || pwd == null || attempt > 0 && preAuthenticatedUser == null) {
				PasswordAuthentication login = requestForwarder.getAuthenticator().requestPasswordAuthentication(
						new PSCAuthenticator.RequestorInfo(getServerName(), getURL(), PSCAuthenticator.SCHEME_PSC, null), user, message, getServerID());
				user = login.getUserName();
				pwd = new String(login.getPassword());
			}
			String status = login(user, pwd, challenge);
			if (connected) {
				return true;
			}
			// Any refusal other than an invalid user name or password, such as no licence
			// available, ends the login at once with that status.
			if (!LOGIN_STATUS_INVALID_USER.equals(status)) {
				throw new EXServerException("Login", status, "The login to server " + getServerName() + " was refused: " + status);
			}
			message = status;
			preAuthenticatedUser = null;
		}
		// Reached after 3 invalid-user answers in a row, for example 3 wrong passwords.
		throw new LoginCanceledException(getServerID());
	}

	/**
	 * Logs in with the user name and password given, logging off a login before.
	 *
	 * @throws EXServerException if the server refused the login
	 */
	public void login(String username, String pwd) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		// An existing login is ended first so that the new user gets a new HTTP session and
		// protocol session.
		if (isConnected()) {
			disconnect();
		}
		String status;
		// Synchronized with logInIfNotLoggedIn so that two logins never interleave on this
		// connection's state.
		synchronized (this) {
			status = login(username, pwd, null);
		}
		if (!isConnected()) {
			throw new EXServerException("Login", status, "The login to server " + getServerName() + " was refused: " + status);
		}
		requestForwarder.fireLogin(this);
	}

	/**
	 * Runs both phases of the login. The second phase, which travels in segments, fetches the
	 * user's data and the licence; without a licence the connection stays logged in with none.
	 *
	 * @return the login status the server answered
	 */
	private String login(String username, String pwd, PSCAuthenticator.RequestorInfo challenge) throws ServerNotAvailableException, EXServerException {
		// Cleared cookies make the login start a new HTTP session on the server.
		synchronized (httpState) {
			cookies.clear();
		}
		PSCClientLicenseInfo clientLicenses = requestForwarder.getClientLicenseInfo();
		IRequestJob job = chargeLoginRequest(requestForwarder.getApplicationIdentifier(), clientLicenses, containerAuthentication, challenge, username, pwd);
		// If no login job is started, the connection counts as logged in without a round trip.
		if (job == null) {
			connected = true;
			return LOGIN_STATUS_OK;
		}
		EOServerResponse response = waitForResponse(job, null);
		throwServerException(response);
		EOLoginResponse loginResponse = (EOLoginResponse) response.getResponseData();
		// A response without login data counts as the server not being available.
		if (loginResponse == null) {
			throw new ServerNotAvailableException(getServerID(), null);
		}
		if (!LOGIN_STATUS_OK.equals(loginResponse.getLoginStatus())) {
			logger.info("Login of " + username + " to server " + getServerName() + " refused: " + loginResponse.getLoginStatus());
			return loginResponse.getLoginStatus();
		}
		// The new protocol session ID must be set before the phase 2 request is created, because
		// each segment job takes its request ID from it when constructed. The request counter
		// restarts at 0 and active requests of the old session are forgotten.
		synchronized (activeRequests) {
			protocolSessionID = loginResponse.getSegmentExchangeProtocolSessionID();
			lastRequestNumber = 0;
			activeRequests.clear();
		}
		// Serials restart with the session, so packets of the new session are fetched even if an
		// earlier session had reached higher serials.
		synchronized (notificationMonitor) {
			fetchedNotificationPacketSerial = 0;
			latestNotificationPacketSerial = 0;
		}
		serverInfo = loginResponse.getServerInfo();

		EOGenericMessage phase2 = new EOGenericMessage();
		String applicationID = clientLicenses == null ? null : clientLicenses.getApplicationID();
		// Covers 3 cases. With a client licence, licensedAppl carries the encoded application ID
		// and requestedLicensedAppl is empty. With an application ID but no client licence,
		// licensedAppl is empty and requestedLicensedAppl carries the plain ID. Without an
		// application ID, both are empty.
		boolean withClientLicense = clientLicenses != null && clientLicenses.isRunWithClientLicense() && applicationID != null;
		phase2.addAttribute("licensedAppl", withClientLicense ? PasswordEncoder2.encodePassword(applicationID) : "");
		phase2.addAttribute("requestedLicensedAppl", withClientLicense || applicationID == null ? "" : applicationID);
		EOClientRequest phase2Request = new EOClientRequest("User", "LoginPhase2", phase2);
		EOServerResponse phase2Response = waitForResponse(chargeRequest(phase2Request), phase2Request);
		throwServerException(phase2Response);
		EOLoginResponse phase2LoginResponse = (EOLoginResponse) phase2Response.getResponseData();

		EOLicenseInfo eoLicense = phase2LoginResponse.getLicenseInfo();
		// A missing or unavailable licence does not refuse the login: the connection is logged in
		// with licence status NONE.
		if (LOGIN_STATUS_OK.equals(phase2LoginResponse.getLoginStatus()) && eoLicense != null && eoLicense.isLicenseAvailable()) {
			licenseInfo = new PSCEffectiveLicenseInfo(withClientLicense ? PSCEffectiveLicenseInfo.LICENSE_STATUS_CLIENT_LICENSE
					: PSCEffectiveLicenseInfo.LICENSE_STATUS_SERVER_LICENSE, eoLicense.getHandle());
		} else {
			logger.warn("Server " + getServerName() + " has no licence for user " + username + ": " + phase2LoginResponse.getLoginStatus());
			licenseInfo = new PSCEffectiveLicenseInfo(PSCEffectiveLicenseInfo.LICENSE_STATUS_NONE, null);
		}
		// Phase 2 server info replaces the phase 1 info only when present.
		if (phase2LoginResponse.getServerInfo() != null) {
			serverInfo = phase2LoginResponse.getServerInfo();
		}
		userData = phase2LoginResponse.getUserData();
		// Name and password are saved only after a complete login; logInIfNotLoggedIn reuses them
		// when the session has to be rebuilt.
		loginID = username;
		password = pwd;
		// connected is set last, so readers that see true also see the user data, licence and
		// server info of this login. Only after that does the notification thread start.
		connected = true;
		startNotificationEnquiry();
		return phase2LoginResponse.getLoginStatus();
	}

	/**
	 * Changes the user's password on the server; the new one is used for the next logins.
	 */
	public void changePassword(String oldPassword, String newPassword) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException {
		ensureLoggedIn();
		EOGenericMessage parameter = new EOGenericMessage();
		parameter.addAttribute("username", getUserName());
		parameter.addAttribute("oldPassword2", PasswordEncoder2.encodePassword(oldPassword));
		parameter.addAttribute("newPassword", PasswordEncoder2.encodePassword(newPassword));
		sendRequest(new EOClientRequest("User", "ChangePassword", parameter));
		// Saved only after the request succeeded, because sendRequest throws on a server refusal.
		// Later relogins then use the new password.
		password = newPassword;
	}

	/**
	 * Logs off; the user name and password stay known for the next login.
	 */
	public void disconnect() {
		IRequestJob job = null;
		if (!isConnected()) {
			return;
		}
		// Stopped before the logout so the notification thread sends no keep-alive or fetch into a
		// session that is ending.
		stopNotificationEnquiry();
		job = chargeDisconnectRequest();
		if (job != null) {
			// Waits at most 15 s and ignores the result; the connection is marked logged off
			// whether or not the server answered.
			job.waitUntilFinished(CONNECT_TIMEOUT_MILLIS);
		}
		connected = false;
		userData = null;
		licenseInfo = new PSCEffectiveLicenseInfo(PSCEffectiveLicenseInfo.LICENSE_STATUS_NONE, null);
		synchronized (httpState) {
			cookies.clear();
		}
		requestForwarder.fireLogoff(this);
	}

	/**
	 * The server does not know the session any more: the next request logs in again.
	 */
	private void loseSession() {
		// Unlike disconnect and loseConnection, keeps the user data and licence and fires no
		// logoff event. Only the next request's relogin changes them.
		connected = false;
		synchronized (httpState) {
			cookies.clear();
		}
		stopNotificationEnquiry();
	}

	/**
	 * The server cannot be reached any more.
	 */
	private void loseConnection() {
		loseSession();
		userData = null;
		licenseInfo = new PSCEffectiveLicenseInfo(PSCEffectiveLicenseInfo.LICENSE_STATUS_NONE, null);
		requestForwarder.fireLogoff(this);
	}

	// notifications //////////////////////////////////////////////////////////////

	/**
	 * Starts the thread that keeps the session alive and fetches the server's notifications.
	 */
	protected void startNotificationEnquiry() {
		// Only one thread runs at a time: if one is registered, the call does nothing.
		synchronized (notificationMonitor) {
			if (notificationEnquiry != null) {
				return;
			}
			notificationEnquiry = new Thread(new Runnable() {
				public void run() {
					enquireNotifications();
				}
			}, "Notification enquiry " + getServerName());
			notificationEnquiry.setDaemon(true);
			notificationEnquiry.start();
		}
	}

	protected void stopNotificationEnquiry() {
		synchronized (notificationMonitor) {
			// Clearing the field and notifying wakes a waiting thread, which sees it is no longer
			// registered and returns. A thread busy with a request ends after that request.
			notificationEnquiry = null;
			notificationMonitor.notifyAll();
		}
	}

	private void noteLatestNotificationPacketSerial(long serial) {
		synchronized (notificationMonitor) {
			// The serial only rises, so a late response reporting an older serial cannot undo a
			// newer one.
			if (serial > latestNotificationPacketSerial) {
				latestNotificationPacketSerial = serial;
				notificationMonitor.notifyAll();
			}
		}
	}

	/**
	 * Sends a keep-alive request each timer interval, and fetches the notifications as soon as a
	 * response tells of new ones.
	 */
	private void enquireNotifications() {
		Thread me = Thread.currentThread();
		// A configured interval of 0 or less falls back to 180000 ms, that is, a keep-alive every
		// 3 minutes.
		int interval = serverData.getTimerInterval() > 0 ? serverData.getTimerInterval() : DEFAULT_TIMER_INTERVAL_MILLIS;
		long nextKeepAlive = System.currentTimeMillis() + interval;
		while (true) {
			boolean fetch;
			synchronized (notificationMonitor) {
				long wait = nextKeepAlive - System.currentTimeMillis();
				// The wait is skipped when a fetch is already pending or the keep-alive is due.
				// Otherwise the thread sleeps until the keep-alive time, or until a new serial or
				// a stop wakes it.
				if (notificationEnquiry == me && wait > 0 && latestNotificationPacketSerial <= fetchedNotificationPacketSerial) {
					try {
						notificationMonitor.wait(wait);
					} catch (InterruptedException e) {
						return;
					}
				}
				// Checked again after waking, because stopNotificationEnquiry or a newer start may
				// have replaced this thread during the wait.
				if (notificationEnquiry != me) {
					return;
				}
				fetch = latestNotificationPacketSerial > fetchedNotificationPacketSerial;
			}
			try {
				if (fetch) {
					fetchNotifications();
				} else if (System.currentTimeMillis() >= nextKeepAlive) {
					nextKeepAlive = System.currentTimeMillis() + interval;
					if (isConnected()) {
						waitForResponse(chargeRequest(new EOClientRequest("Notification", "KeepAlive", null)), null);
					}
				}
			} catch (Exception e) {
				logger.warn("Notification enquiry at server " + getServerName() + " failed.", e);
				// Any failure ends this thread. The field is cleared only if it still refers to
				// this thread, so a newer thread started meanwhile is left alone; the next login
				// starts a new one.
				synchronized (notificationMonitor) {
					if (notificationEnquiry == me) {
						notificationEnquiry = null;
					}
				}
				return;
			}
		}
	}

	/**
	 * Fetches the notifications the server holds for this connection and hands them to the
	 * client's notification bus, if the server told of any.
	 */
	public void fetchNotifications() throws ServerNotAvailableException, EXServerException {
		synchronized (notificationMonitor) {
			// Returns without a request when nothing new was reported or the connection is logged
			// off, so callers can call this at any time.
			if (latestNotificationPacketSerial <= fetchedNotificationPacketSerial || !isConnected()) {
				return;
			}
		}
		EOClientRequest fetch = new EOClientRequest("Notification", "Fetch", null);
		EOServerResponse response = waitForResponse(chargeRequest(fetch), fetch);
		// A null response means the wait was interrupted before the request finished.
		if (response == null) {
			return;
		}
		throwServerException(response);
		EONotificationPacket packet = (EONotificationPacket) response.getResponseData();
		synchronized (notificationMonitor) {
			// Both serials only rise. Example: latest 5, fetched 3, packet 5 gives fetched 5 and
			// no further fetch. A packet with serial 7 gives fetched 7 and latest 7, so the loop
			// does not fetch that packet again.
			if (packet.getSerial() > fetchedNotificationPacketSerial) {
				fetchedNotificationPacketSerial = packet.getSerial();
			}
			if (fetchedNotificationPacketSerial > latestNotificationPacketSerial) {
				latestNotificationPacketSerial = fetchedNotificationPacketSerial;
			}
		}
		// Without a notification bus the packet is fetched and counted but not delivered.
		if (requestForwarder.getNotificationBus() != null) {
			requestForwarder.getNotificationBus().deliverFetchedNotifications(getServerID(), packet);
		}
	}

	// request jobs ///////////////////////////////////////////////////////////////

	protected IRequestJob chargeLoginRequest(PSCApplicationIdentifier applicationIdentifier, PSCClientLicenseInfo clientLicenses,
			PasswordAuthentication passwordAuthentication, PSCAuthenticator.RequestorInfo requestorInfo, String username, String pscPassword) {
		EOGenericMessage parameter = new EOGenericMessage();
		parameter.addAttribute("username", username);
		// The login travels as a plain request, before any protocol session exists, so it cannot
		// use segments.
		parameter.addAttribute("password2", PasswordEncoder2.encodePassword(pscPassword));
		boolean withClientLicense = clientLicenses != null && clientLicenses.isRunWithClientLicense() && clientLicenses.getApplicationID() != null;
		parameter.addAttribute("licensedAppl", withClientLicense ? PasswordEncoder2.encodePassword(clientLicenses.getApplicationID()) : "");
		parameter.addAttribute("clientVersion", applicationIdentifier.getClientVersion());
		parameter.addAttribute("clientBuild", applicationIdentifier.getClientBuild());
		// The login gets no container credentials or challenge of its own; openConnection adds the
		// stored container credentials to this POST as to every other.
		return startJob(new PlainRequestJob(new EOClientRequest("User", "Login", parameter)));
	}

	protected IRequestJob chargeRequest(EOClientRequest request) {
		return startJob(new SegmentedRequestJob(request));
	}

	protected IRequestJob chargeDisconnectRequest() {
		return startJob(new PlainRequestJob(new EOClientRequest("User", "Logout", null)));
	}

	protected ISnoopRequestJob chargeSnoopRequest() {
		return (ISnoopRequestJob) startJob(new SnoopRequestJob());
	}

	/**
	 * Each job runs on its own daemon thread, so a request still running does not keep the JVM
	 * alive.
	 */
	private RequestJob startJob(RequestJob job) {
		Thread thread = new Thread(job, "Request to " + getServerName());
		thread.setDaemon(true);
		thread.start();
		return job;
	}

	private HttpURLConnection openConnection(String contentType) throws IOException {
		// Each job opens its own connection. Redirects are not followed, so a redirect status
		// reaches post as a non-OK status and fails the request.
		HttpURLConnection connection = (HttpURLConnection) new URL(getURL()).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(false);
		connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		connection.setRequestProperty("Content-Type", contentType);
		synchronized (httpState) {
			// Cookies are joined as "name=value; name=value" in the order the server first set
			// them.
			if (!cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (Map.Entry<String, String> entry : cookies.entrySet()) {
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					cookie.append(entry.getKey()).append('=').append(entry.getValue());
				}
				connection.setRequestProperty("Cookie", cookie.toString());
			}
			if (containerAuthentication != null) {
				// The Basic Authorization header carries "user:password" encoded as UTF-8 bytes
				// and then Base64.
				String credentials = containerAuthentication.getUserName() + ":" + new String(containerAuthentication.getPassword());
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
		}
		return connection;
	}

	/**
	 * Sends the body and checks the answer's status; takes the cookies the server sets.
	 */
	private InputStream post(HttpURLConnection connection, byte[] body) throws IOException {
		// The body length is known up front, so the body is streamed with a fixed Content-Length.
		connection.setFixedLengthStreamingMode(body.length);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		int status = connection.getResponseCode();
		// Cookies are taken even from a non-OK answer. Only the name=value pair before the first
		// ';' is kept, so "SID=abc; Path=/" stores SID as abc; a pair without a name before '=' is
		// dropped.
		List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			synchronized (httpState) {
				for (String setCookie : setCookies) {
					String pair = setCookie.split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		if (status != HttpURLConnection.HTTP_OK) {
			// The WWW-Authenticate header is carried along so that a snoop can read the 401
			// challenge from it.
			throw new ExHttpStatus(status, connection.getHeaderField("WWW-Authenticate"));
		}
		return new BufferedInputStream(connection.getInputStream());
	}

	private EOServerResponse decodeResponse(InputStream in, CompressionType compression) throws IOException {
		try {
			InputStream xml = in;
			if (compression == CompressionType.ZIP_COMPRESSION) {
				ZipInputStream zip = new ZipInputStream(in);
				ZipEntry entry;
				// Entries before "content.xml" are skipped, with the name compared ignoring case.
				// The zip stream is then positioned at the start of that entry's data for the
				// decoder.
				while ((entry = zip.getNextEntry()) != null && !entry.getName().equalsIgnoreCase("content.xml")) {
					// skip
				}
				if (entry == null) {
					throw new IOException("Response of server " + getServerName() + " holds no content.xml.");
				}
				xml = zip;
			}
			EncodableObjectBase eo = new XMLDecoder().decodeXML(xml, requestForwarder, true);
			if (!(eo instanceof EOServerResponse)) {
				// Anything other than a server response, including nothing at all, is reported as
				// an IOException, so it becomes a transmission failure like any broken answer.
				throw new IOException("Server " + getServerName() + " answered no server response but " + (eo == null ? "nothing" : eo.getTag()) + ".");
			}
			return (EOServerResponse) eo;
		} catch (com.velrevia.lib.codec.EXDecoderException e) {
			throw new IOException("Response of server " + getServerName() + " cannot be decoded.", e);
		}
	}

	/**
	 * The HTTP session the requests relied on has ended on the server.
	 */
	private static class ExSessionLost extends IOException {
		/**
		 * Signals that the server no longer knows the request or its protocol session. sendRequest
		 * reacts by logging in again, and file transfers end early.
		 */
		private static final long serialVersionUID = 1L;

		ExSessionLost(String message) {
			super(message);
		}
	}

	/**
	 * The server answered with another HTTP status than OK.
	 */
	private static class ExHttpStatus extends IOException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String authenticate;

		ExHttpStatus(int status, String authenticate) {
			super("HTTP status " + status);
			this.status = status;
			this.authenticate = authenticate;
		}
	}

	/**
	 * Runs transmit once on its own thread. It then publishes the response or the failure, under
	 * the job's own lock, to threads waiting in waitUntilFinished.
	 */
	private abstract class RequestJob implements IRequestJob, Runnable {

		private boolean finished;
		private EOServerResponse response;
		private Exception transmissionException;

		public void run() {
			EOServerResponse result = null;
			Exception failure = null;
			try {
				result = transmit();
			} catch (Exception e) {
				failure = e;
			} catch (Error e) {
				failure = new IOException(e.toString(), e);
				logger.error("Transmission to server " + getServerName() + " failed.", e);
			}
			synchronized (this) {
				response = result;
				transmissionException = failure;
				finished = true;
				notifyAll();
			}
		}

		protected abstract EOServerResponse transmit() throws Exception;

		public synchronized boolean waitUntilFinished(long timeoutMillis) {
			long end = System.currentTimeMillis() + timeoutMillis;
			while (!finished) {
				// A timeout of 0 or less waits without limit through wait(0). Otherwise the
				// remaining time is recomputed after each wake-up; with a timeout of 5000 and a
				// wake after 2000, the next wait is about 3000.
				long wait = timeoutMillis <= 0 ? 0 : end - System.currentTimeMillis();
				if (timeoutMillis > 0 && wait <= 0) {
					return false;
				}
				try {
					wait(wait);
				} catch (InterruptedException e) {
					// The interrupt flag is restored for the caller, and the wait returns whether
					// the job had finished by then.
					Thread.currentThread().interrupt();
					return finished;
				}
			}
			return true;
		}

		public synchronized EOServerResponse getResponse() {
			return response;
		}

		public synchronized Exception getTransmissionException() {
			return transmissionException;
		}
	}

	/**
	 * A login or logout: the request's XML in one HTTP request, answered in the compression the
	 * client prefers.
	 */
	private class PlainRequestJob extends RequestJob {

		private final EOClientRequest request;

		PlainRequestJob(EOClientRequest request) {
			this.request = request;
		}

		protected EOServerResponse transmit() throws IOException, EXEncoderException {
			HttpURLConnection connection = openConnection(CONTENT_TYPE_CLIENT_REQUEST);
			// The request goes uncompressed, and the header asks for a zipped answer. The answer's
			// CompressionType header says what came back; without that header the answer counts as
			// uncompressed.
			connection.setRequestProperty("CompressionType", CompressionType.NO_COMPRESSION.getName());
			connection.setRequestProperty("PreferredCompressionTypes", CompressionType.ZIP_COMPRESSION.getName());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			request.writeToXMLStream(body, false);
			try (InputStream in = post(connection, body.toByteArray())) {
				String compressionName = connection.getHeaderField("CompressionType");
				CompressionType compression = compressionName == null ? CompressionType.NO_COMPRESSION
						: CompressionType.getCompressionTypeByName(compressionName.trim());
				if (compression == null) {
					throw new IOException("Server " + getServerName() + " answered in the unknown compression " + compressionName + ".");
				}
				return decodeResponse(in, compression);
			}
		}
	}

	/**
	 * Asks how the servlet container authenticated the client.
	 */
	private class SnoopRequestJob extends RequestJob implements ISnoopRequestJob {

		private String authenticatedUser;
		private String observedAuthType;
		private PSCAuthenticator.RequestorInfo challenge;

		protected EOServerResponse transmit() throws IOException {
			HttpURLConnection connection = openConnection(CONTENT_TYPE_CLIENT_SNOOP);
			// The snoop sends an empty body. The container reports the user it authenticated and
			// its auth type in URL-encoded headers, and the body is drained.
			try (InputStream in = post(connection, new byte[0])) {
				String user = connection.getHeaderField("AuthenticatedUser");
				String authType = connection.getHeaderField("ObservedAuthType");
				synchronized (this) {
					authenticatedUser = user == null ? null : URLDecoder.decode(user, "UTF-8");
					observedAuthType = authType == null ? null : URLDecoder.decode(authType, "UTF-8");
				}
				in.readAllBytes();
			} catch (ExHttpStatus e) {
				// Only a 401 counts as an answer. Any other non-OK status is a transmission
				// failure.
				if (e.status != HttpURLConnection.HTTP_UNAUTHORIZED) {
					throw e;
				}
				// Parses the challenge's scheme and realm. Example: 'Basic realm="files"' gives
				// scheme "Basic" and realm "files"; 7 is the length of 'realm="'. Without a
				// closing quote the realm runs to the end of the header, and without a header the
				// scheme stays "Basic" with no realm.
				String scheme = "Basic";
				String realm = null;
				if (e.authenticate != null) {
					scheme = e.authenticate.trim().split("\\s+", 2)[0];
					int realmStart = e.authenticate.indexOf("realm=\"");
					if (realmStart >= 0) {
						int realmEnd = e.authenticate.indexOf('"', realmStart + 7);
						realm = e.authenticate.substring(realmStart + 7, realmEnd < 0 ? e.authenticate.length() : realmEnd);
					}
				}
				synchronized (this) {
					challenge = new PSCAuthenticator.RequestorInfo(getServerName(), getURL(), scheme, realm);
				}
			}
			// Returns no response in every case; the caller reads the results through the getters
			// after the job finished.
			return null;
		}

		public synchronized String getAuthenticatedUser() {
			return authenticatedUser;
		}

		public synchronized String getObservedAuthType() {
			return observedAuthType;
		}

		public synchronized PSCAuthenticator.RequestorInfo getAuthenticationChallenge() {
			return challenge;
		}
	}

	/**
	 * A request of the segment exchange protocol: the request bytes go to the server in segments,
	 * and each answer tells how far the server is and carries the next part of the response bytes.
	 */
	private abstract class SegmentJob extends RequestJob {

		private final RequestID requestID;

		/**
		 * The number is taken and the request registered under one lock, so request IDs are unique
		 * within a protocol session. The request is active from construction until its exchange
		 * ends.
		 */
		SegmentJob() {
			synchronized (activeRequests) {
				requestID = new RequestID(protocolSessionID, ++lastRequestNumber);
				activeRequests.add(requestID);
			}
		}

		protected abstract RequestFamily getRequestFamily();

		protected abstract LinkedHashMap<String, String> getExtraFields();

		protected abstract long getRequestLength() throws IOException;

		protected abstract void copyRequestBytes(long start, int length, OutputStream out) throws IOException;

		protected void exchangeSegments(OutputStream sink) throws IOException {
			try {
				long total = getRequestLength();
				long nextStart = 0;
				long received = 0;
				long responseTotal = -1;
				while (true) {
					// Each pass sends the request bytes from nextStart, capped at 1 MiB and never
					// below 0. For 2621440 bytes the segments are 1048576, 1048576, 524288 and
					// then empty segments, which keep polling while the server works.
					int length = (int) Math.max(0, Math.min(MAX_SEGMENT_BYTES, total - nextStart));
					ClientSegmentHeader header;
					// The last request number and the active set are read under the lock, so the
					// header sees a consistent snapshot. The set is copied because other jobs
					// change it concurrently.
					synchronized (activeRequests) {
						header = new ClientSegmentHeader(requestID, getRequestFamily(), getExtraFields(), new RequestID(protocolSessionID, lastRequestNumber),
								new HashSet<RequestID>(activeRequests), nextStart, length, total, received, MAX_SEGMENT_BYTES);
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream(length + 512);
					header.serializeIntoStream(body);
					// nextStart is advanced right after copying; a later ReceivingRequestData
					// answer may move it back.
					copyRequestBytes(nextStart, length, body);
					nextStart += length;

					ServerSegmentHeader answer;
					try (InputStream in = post(openConnection(CONTENT_TYPE_CLIENT_SEGMENT), body.toByteArray())) {
						answer = ServerSegmentHeader.parseStreamEncodedHeader(in);
						long segmentLength = answer.getResponseBytesSegmentLength();
						// Response bytes are taken only if they start exactly where the received
						// bytes end. A segment out of place is not read, and received stays
						// unchanged, so the data already in the sink stay contiguous.
						if (segmentLength > 0 && answer.getResponseBytesStartIndex() == received) {
							copy(in, sink, segmentLength);
							received += segmentLength;
						}
					} catch (SegmentHeaderEncoder.ExInvalidSegmentData e) {
						throw new IOException("Server " + getServerName() + " answered an invalid segment.", e);
					}
					// A negative total means the server does not know the response length yet; the
					// last known total is kept.
					if (answer.getResponseBytesTotalLength() >= 0) {
						responseTotal = answer.getResponseBytesTotalLength();
					}
					switch (answer.getRequestStatus()) {
					case ReceivingRequestData:
						// While receiving, the server may name the first byte it still misses;
						// sending resumes from there.
						if (answer.getRequestBytesMissingBytesStartIndex() >= 0) {
							nextStart = answer.getRequestBytesMissingBytesStartIndex();
						}
						break;
					case WaitingForProcessor:
					case InProgress:
						break;
					case ResponseDataAvailable:
						// Ends only when the full response has arrived. Otherwise it keeps polling
						// with empty segments until the remaining response bytes come.
						if (responseTotal >= 0 && received >= responseTotal) {
							sink.flush();
							return;
						}
						break;
					case FailedDueToInternalServerError:
						throw new IOException("Server " + getServerName() + " failed to process request " + requestID + ".");
					default:
						// Any other status means the server no longer knows the request.
						// ExSessionLost lets callers log in again or end a transfer early.
						throw new ExSessionLost("Server " + getServerName() + " does not know request " + requestID + " (any more).");
					}
				}
			} finally {
				// The request leaves the active set however the exchange ends, so later headers no
				// longer list it.
				synchronized (activeRequests) {
					activeRequests.remove(requestID);
				}
			}
		}

		private void copy(InputStream in, OutputStream out, long length) throws IOException {
			byte[] buffer = new byte[8192];
			long left = length;
			while (left > 0) {
				int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				// Reading stops with an error if the answer ends before the announced segment
				// length.
				if (read < 0) {
					throw new IOException("Segment of server " + getServerName() + " ended early.");
				}
				out.write(buffer, 0, read);
				left -= read;
			}
		}
	}

	/**
	 * A client request in segments: its XML zipped as "content.xml", answered the same way.
	 */
	private class SegmentedRequestJob extends SegmentJob {

		private final EOClientRequest request;
		private byte[] requestBytes;
		private final ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();

		SegmentedRequestJob(EOClientRequest request) {
			this.request = request;
		}

		protected RequestFamily getRequestFamily() {
			return RequestFamily.REQUEST_FAMILY_StandardRequest;
		}

		protected LinkedHashMap<String, String> getExtraFields() {
			return null;
		}

		/**
		 * The request is zipped once, on the first call. exchangeSegments calls this before
		 * copying any bytes, so requestBytes is set before copyRequestBytes reads it.
		 */
		protected long getRequestLength() throws IOException {
			if (requestBytes == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry("content.xml"));
				try {
					request.writeToXMLStream(zip, false);
				} catch (EXEncoderException e) {
					throw new IOException("Request " + request.getReqGroup() + "/" + request.getReqSubID() + " cannot be encoded.", e);
				}
				zip.close();
				requestBytes = out.toByteArray();
			}
			return requestBytes.length;
		}

		protected void copyRequestBytes(long start, int length, OutputStream out) throws IOException {
			// The cast is within range because a request in memory is smaller than 2 GiB.
			out.write(requestBytes, (int) start, length);
		}

		protected EOServerResponse transmit() throws IOException {
			exchangeSegments(responseBytes);
			// Response bytes are collected in memory and decoded as a zip holding "content.xml".
			return decodeResponse(new ByteArrayInputStream(responseBytes.toByteArray()), CompressionType.ZIP_COMPRESSION);
		}
	}

	/**
	 * The bytes of a file transfer the server opened under a transfer ID: the file's bytes for an
	 * upload, none for a download, whose response bytes are the file's.
	 */
	private class FileTransferJob extends SegmentJob {

		private final String transferID;
		private final File file;
		private final boolean upload;
		private RandomAccessFile source;

		FileTransferJob(String transferID, File file, boolean upload) {
			this.transferID = transferID;
			this.file = file;
			this.upload = upload;
		}

		protected RequestFamily getRequestFamily() {
			return RequestFamily.REQUEST_FAMILY_FileTransfer;
		}

		protected LinkedHashMap<String, String> getExtraFields() {
			// The server finds the transfer it opened by these fields.
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("TransferID", transferID);
			fields.put("Direction", upload ? "Upload" : "Download");
			return fields;
		}

		protected long getRequestLength() throws IOException {
			// A download sends no request bytes, only empty segments, while the server's response
			// bytes fill the file.
			if (!upload) {
				return 0;
			}
			if (source == null) {
				// The file is opened on the first call and kept open for the segment copies;
				// transmit closes it.
				source = new RandomAccessFile(file, "r");
			}
			return source.length();
		}

		protected void copyRequestBytes(long start, int length, OutputStream out) throws IOException {
			if (length > 0) {
				byte[] buffer = new byte[length];
				// Random access is needed because the server may ask for bytes again from an
				// earlier start index.
				source.seek(start);
				source.readFully(buffer);
				out.write(buffer);
			}
		}

		protected EOServerResponse transmit() throws IOException, ExPrematureEndOfTransfer {
			// An upload's response bytes are collected in memory and dropped. A download's
			// response bytes overwrite the target file.
			try (OutputStream sink = upload ? new ByteArrayOutputStream() : new FileOutputStream(file)) {
				exchangeSegments(sink);
			} catch (ExSessionLost e) {
				throw new ExPrematureEndOfTransfer("Transfer " + transferID + " of " + file + " ended early.", e);
			} finally {
				if (source != null) {
					source.close();
				}
			}
			// A finished transfer returns an empty, non-null response so that waitForResponse
			// signals success.
			return new EOServerResponse((EncodableObjectBase) null);
		}
	}
}
