/*
 * Describes one server entry for the client and moves it to and from XML as attributes only, with
 * no children. Four attributes are always written. The user name, password and local flag are
 * written only when set, so reading an element without them leaves those fields at null or false.
 * reset puts an instance back to the state a new one starts in.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A server the client knows: its ID on the client, name, URL, the interval of its keep-alive
 * timer in milliseconds, and the user name and password to log in with, if any.
 */
public class EOServer extends EOEncodableObject {

	public static final String XML_NAME = "Server";

	private static final String ATTR_TAG_SERVER_ID = "serverID";
	private static final String ATTR_TAG_SERVER_NAME = "serverName";
	private static final String ATTR_TAG_SERVER_URL = "serverURL";
	private static final String ATTR_TAG_TIMER_INTERVAL = "timerInterval";
	private static final String ATTR_TAG_DEFAULT_USER = "defaultUser";
	private static final String ATTR_TAG_DEFAULT_PWD = "defaultPwd";
	private static final String ATTR_TAG_IS_LOCAL = "isLocal";

	private String serverID;
	private String serverName;
	private String serverURL;
	/**
	 * Holds 0 after construction or reset until it is set.
	 */
	private int timerInterval;
	private String defaultUser;
	private String defaultPwd;
	private boolean isLocal;

	public EOServer() {
		super(XML_NAME);
	}

	public EOServer(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public int getTimerInterval() {
		return timerInterval;
	}

	public void setTimerInterval(int timerInterval) {
		this.timerInterval = timerInterval;
	}

	/**
	 * @return the user name to log in with, or null to ask the user
	 */
	public String getDefaultUser() {
		return defaultUser;
	}

	public void setDefaultUser(String defaultUser) {
		this.defaultUser = defaultUser;
	}

	/**
	 * @return the password to log in with, or null to ask the user
	 */
	public String getDefaultPwd() {
		return defaultPwd;
	}

	public void setDefaultPwd(String defaultPwd) {
		this.defaultPwd = defaultPwd;
	}

	/**
	 * @return whether the server runs on the client's machine
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Returns every field to the value a freshly built instance has, so the object can be filled
	 * again from scratch.
	 */
	public void reset() {
		serverID = null;
		serverName = null;
		serverURL = null;
		timerInterval = 0;
		defaultUser = null;
		defaultPwd = null;
		isLocal = false;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_SERVER_ID, serverID);
		appendAttrToXML(writeContext, ATTR_TAG_SERVER_NAME, serverName);
		appendAttrToXML(writeContext, ATTR_TAG_SERVER_URL, serverURL);
		appendAttrToXML(writeContext, ATTR_TAG_TIMER_INTERVAL, timerInterval);
		// A null user or password is left out of the XML. On reading, its absence keeps the field
		// null, which the getters report as "ask the user".
		if (defaultUser != null) {
			appendAttrToXML(writeContext, ATTR_TAG_DEFAULT_USER, defaultUser);
		}
		if (defaultPwd != null) {
			appendAttrToXML(writeContext, ATTR_TAG_DEFAULT_PWD, defaultPwd);
		}
		// Only true is written; false is the default, so a missing attribute reads back as false.
		if (isLocal) {
			appendAttrToXML(writeContext, ATTR_TAG_IS_LOCAL, isLocal);
		}
	}

	/**
	 * Matches the attribute name tag by tag. timerInterval and isLocal are converted from text
	 * with toInt and toBoolean, and an unknown name returns false without changing anything.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_SERVER_ID)) {
			serverID = value;
		} else if (name.equals(ATTR_TAG_SERVER_NAME)) {
			serverName = value;
		} else if (name.equals(ATTR_TAG_SERVER_URL)) {
			serverURL = value;
		} else if (name.equals(ATTR_TAG_TIMER_INTERVAL)) {
			timerInterval = toInt(value);
		} else if (name.equals(ATTR_TAG_DEFAULT_USER)) {
			defaultUser = value;
		} else if (name.equals(ATTR_TAG_DEFAULT_PWD)) {
			defaultPwd = value;
		} else if (name.equals(ATTR_TAG_IS_LOCAL)) {
			isLocal = toBoolean(value);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * No child elements: all state is in attributes.
	 */
	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
