/*
 * Configuration and licence requests meet in one parameter object. registerParameterSets hands
 * that object to the server's parameter manager. setEncodableParameters only stages a new address,
 * and commitNewParameters writes it into the object. construct records the application ID and
 * starts a daemon touch thread, which receives this manager. Each licence, module and release call
 * passes through sendRequest, which opens a fresh socket to the committed address, writes the
 * request, reads the answer to the end of the stream and splits it into lines. A failed or
 * unreachable server yields an empty answer, and the callers turn that into a refusal.
 */
package de.welreren.psc.server.licensing;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.message.EOLicenseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the licences of the logged-in users from the floating licence server at the configured
 * address ("host:port"). A request is sent as lines, the first naming it, and the server answers
 * with lines, the first "GRANTED" or a refusal; a granted user licence carries its handle on the
 * second line. The touch thread keeps the handles of open sessions alive; a session's handle is
 * given back when it ends. Without an answer no licence is granted.
 */
public class FloatingLicenseManager implements IConfigurableLicenseManager, IEncodableObjectFactory {

	private static final ILogger logger = Logger.getLogger(FloatingLicenseManager.class);

	private static final String COMPONENT_ID = "FloatingLicenseManager";
	private static final String FIELD_ID_LICENSE_SERVER_ADDRESS = "LicenseServerAddress";

	private static final String ANSWER_GRANTED = "GRANTED";
	/**
	 * Joins the lines of a request and splits the lines of an answer. A request is sent without a
	 * trailing separator.
	 */
	private static final String LINE_SEPARATOR = "\r\n";
	/**
	 * Used both as the connect timeout and as the timeout for each read. A request can therefore
	 * wait about 10 seconds to connect, plus up to 10 seconds for each stalled read.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * The factory below hands the decoder this same instance. Configuration read from XML and the
	 * address used by sendRequest are therefore in one object.
	 */
	private final EOFloatingLicenseManagerParameter parameter = new EOFloatingLicenseManagerParameter();
	/**
	 * Staged by setEncodableParameters and applied only by commitNewParameters. A null value means
	 * nothing is staged.
	 */
	private String newLicenseServerAddress;
	/**
	 * Set by construct. The one-argument verifyLicenseForUser sends it as the module name.
	 */
	private String applicationID;
	private TouchThread touchThread;

	/**
	 * The parameter object is registered three ways: as a subtree root, under its own tag for
	 * decoding, and as a configurable component through getEncodableParameters and
	 * setEncodableParameters.
	 */
	public void registerParameterSets(ServerParameterMgr parameterMgr) {
		parameterMgr.addSubtreeRootElement(parameter);
		parameterMgr.registerEncodableObjectFactory(parameter.getTag(), this);
		parameterMgr.registerConfigurableComponent(this);
	}

	/**
	 * Ignores the element name and the context and returns the single parameter instance.
	 */
	public EncodableObjectBase createEncodableObject(String elementName, XMLContext context) throws EXDecoderException {
		return parameter;
	}

	/**
	 * @param applicationIDForLicense the application whose licences are taken
	 */
	public void construct(UserContextManager userContextManager, String applicationIDForLicense) {
		// Stored before the thread starts, so the thread sees the value.
		this.applicationID = applicationIDForLicense;
		touchThread = new TouchThread(this, userContextManager);
		// As a daemon thread, it does not keep the JVM running once other threads have ended.
		touchThread.setDaemon(true);
		touchThread.start();
	}

	public EOLicenseInfo verifyLicenseForUser() {
		// Sends an empty identification string.
		return verifyLicenseForUser("");
	}

	public EOLicenseInfo verifyLicenseForUser(String stringForLicenseIdentification) {
		// With no module given, the application ID stands in as the module name.
		return verifyLicenseForUser(stringForLicenseIdentification, applicationID);
	}

	public EOLicenseInfo verifyLicenseForUser(String stringForLicenseIdentification, String requestedModuleName) {
		// The request has three lines: command, module name and identification. For example,
		// module "core" with identification "u1" gives "REQUEST__LICENSE\r\ncore\r\nu1".
		List<String> answer = sendRequest("REQUEST__LICENSE" + LINE_SEPARATOR + requestedModuleName + LINE_SEPARATOR + stringForLicenseIdentification);
		EOLicenseInfo licenseInfo = new EOLicenseInfo();
		// A grant needs at least two lines, because the handle is the second one. A lone "GRANTED"
		// and an empty answer from an unreachable server are both treated as no licence.
		if (answer.size() > 1 && ANSWER_GRANTED.equals(answer.get(0))) {
			licenseInfo.setLicenseAvailable(true);
			licenseInfo.setHandle(answer.get(1));
		}
		else {
			licenseInfo.setLicenseAvailable(false);
		}
		return licenseInfo;
	}

	public void releaseLicense(String handle) {
		// The answer is ignored. A failure is only logged by sendRequest, and the caller does not
		// learn of it.
		sendRequest("REQUEST__RELEASE" + LINE_SEPARATOR + handle);
	}

	public boolean verifyLicenseForModule(String requestedModuleName) {
		// Only the first line is checked. Unlike a user licence, a lone "GRANTED" is enough here.
		List<String> answer = sendRequest("REQUEST__MODULE" + LINE_SEPARATOR + applicationID + LINE_SEPARATOR + requestedModuleName);
		return !answer.isEmpty() && ANSWER_GRANTED.equals(answer.get(0));
	}

	/**
	 * Does nothing if construct was never called.
	 */
	public void destroy() {
		if (touchThread != null) {
			touchThread.stopTouchThread();
		}
	}

	/**
	 * @return the lines of the answer, none if the licence server could not be reached
	 */
	List<String> sendRequest(String requestLines) {
		// Returned empty when no usable address is configured, or when connecting, reading or
		// parsing the port fails. No exception reaches the caller for these cases.
		List<String> answer = new ArrayList<String>();
		String address = parameter.getLicenseServerAddress();
		// Only checks that a colon is present. Whether the host or port part is valid is left to
		// the connect step below.
		if (address == null || address.lastIndexOf(':') < 0) {
			logger.error("License Manager: no license server address \"host:port\" configured.");
			return answer;
		}
		// Splits at the last colon, so "srv:4000" gives host "srv" and port 4000. Any earlier
		// colons stay in the host part.
		int colon = address.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			// A non-numeric port throws NumberFormatException, which the catch below turns into an
			// empty answer.
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1).trim())), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			OutputStream out = socket.getOutputStream();
			out.write(requestLines.getBytes(StandardCharsets.UTF_8));
			out.flush();
			// Half-closes the connection so the server reaches the end of stream after the
			// request. The answer can still be read.
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until read returns -1 at the end of the stream. If a read times out, the
			// exception skips the parsing below, so bytes already received are dropped.
			for (int n; (n = in.read(buffer)) > 0;) {
				received.write(buffer, 0, n);
			}
			// Decodes the whole answer at once, so a multi-byte character split across two buffers
			// still decodes. Empty lines are dropped: "GRANTED\r\n\r\nh1\r\n" gives ["GRANTED",
			// "h1"].
			for (String line : new String(received.toByteArray(), StandardCharsets.UTF_8).split(LINE_SEPARATOR)) {
				if (!line.isEmpty()) {
					answer.add(line);
				}
			}
		}
		catch (IOException | NumberFormatException e) {
			logger.error("License Manager: license server " + address + " not reachable.", e);
		}
		return answer;
	}

	public EOConfigurableComponent getEncodableParameters() {
		List<EOConfigField> fields = new ArrayList<EOConfigField>();
		// Shows the committed address, not one that is staged but not yet committed.
		fields.add(new EOConfigField(0, FIELD_ID_LICENSE_SERVER_ADDRESS, "License Server Address", true, parameter.getLicenseServerAddress()));
		return new EOConfigurableComponent(COMPONENT_ID, "Floating License Manager", fields);
	}

	public boolean setEncodableParameters(EOConfigurableComponent parameters) {
		// A parameter set for another component is rejected before any field is read.
		if (!COMPONENT_ID.equals(parameters.getID())) {
			parameters.setParameterRejectReason("Invalid parameter set!");
			return false;
		}
		// Fields with other IDs are passed over. A set without the address field is accepted and
		// stages nothing.
		for (EOConfigField field : parameters.getFields()) {
			if (FIELD_ID_LICENSE_SERVER_ADDRESS.equals(field.getID())) {
				// The same colon check as sendRequest, so a committed address always contains a
				// colon.
				if (field.getValue() == null || field.getValue().lastIndexOf(':') < 0) {
					parameters.setParameterRejectReason("License server address must be given as host:port!");
					return false;
				}
				newLicenseServerAddress = field.getValue();
			}
		}
		// Clears any earlier reject reason on the shared parameter object once the set is
		// accepted.
		parameters.setParameterRejectReason(null);
		return true;
	}

	public void commitNewParameters() {
		// Applies the staged address and then clears it, so a second commit changes nothing.
		if (newLicenseServerAddress != null) {
			parameter.setLicenseServerAddress(newLicenseServerAddress);
		}
		newLicenseServerAddress = null;
	}

	public void rollbackNewParameters() {
		// Drops the staged address and leaves the committed one in use.
		newLicenseServerAddress = null;
	}
}
