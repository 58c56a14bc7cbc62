/*
 * Answer to a login, encoded as XML: three strings travel as attributes and three optional objects
 * as children. The constructor for sending takes everything except the protocol session ID, which
 * is set separately. The XMLContext constructor leaves all fields empty for the decoder to fill
 * through setAttributeFromXML and addChildFromXML. Children are written only when non-null and
 * recognized by type when read, so their order does not matter to the reader.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * The answer to a login: its status ("loginOk", "invalidUserNameOrPassword",
 * "incompatibleClient", "noLicenseAvailable"), the session, the ID of the session of the segment
 * exchange protocol, the user data, the server info and the licence granted.
 */
public class EOLoginResponse extends EOEncodableObject {

	public static final String XML_NAME = "LoginResponse";

	private static final String ATTR_TAG_SESSION_ID = "sessionID";
	private static final String ATTR_TAG_PROTOCOL_SESSION_ID = "segmentExchangeProtocolSessionID";
	private static final String ATTR_TAG_LOGIN_STATUS = "loginStatus";

	private String sessionID;
	/**
	 * The sending constructor does not take it; it stays null until
	 * setSegmentExchangeProtocolSessionID is called.
	 */
	private String segmentExchangeProtocolSessionID;
	private String loginStatus;
	private EOUserAndGroupAndPermissions userData;
	private EOServerInfo serverInfo;
	private EOLicenseInfo licenseInfo;

	public EOLoginResponse(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * segmentExchangeProtocolSessionID is left null here.
	 */
	public EOLoginResponse(String sessionID, EOUserAndGroupAndPermissions userData, EOServerInfo serverInfo, EOLicenseInfo licenseInfo, String loginStatus) {
		super(XML_NAME);
		this.sessionID = sessionID;
		this.userData = userData;
		this.serverInfo = serverInfo;
		this.licenseInfo = licenseInfo;
		this.loginStatus = loginStatus;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getSegmentExchangeProtocolSessionID() {
		return segmentExchangeProtocolSessionID;
	}

	public void setSegmentExchangeProtocolSessionID(String segmentExchangeProtocolSessionID) {
		this.segmentExchangeProtocolSessionID = segmentExchangeProtocolSessionID;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public EOUserAndGroupAndPermissions getUserData() {
		return userData;
	}

	public EOServerInfo getServerInfo() {
		return serverInfo;
	}

	public EOLicenseInfo getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(EOLicenseInfo licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	/**
	 * These attribute names must stay the same as those setAttributeFromXML matches, or the values
	 * are lost when read back.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_SESSION_ID, sessionID);
		appendAttrToXML(writeContext, ATTR_TAG_PROTOCOL_SESSION_ID, segmentExchangeProtocolSessionID);
		appendAttrToXML(writeContext, ATTR_TAG_LOGIN_STATUS, loginStatus);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_SESSION_ID)) {
			sessionID = value;
		} else if (name.equals(ATTR_TAG_PROTOCOL_SESSION_ID)) {
			segmentExchangeProtocolSessionID = value;
		} else if (name.equals(ATTR_TAG_LOGIN_STATUS)) {
			loginStatus = value;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A response built with null userData, serverInfo and licenseInfo is written without any
	 * children.
	 */
	protected boolean hasChildren() {
		return userData != null || serverInfo != null || licenseInfo != null;
	}

	/**
	 * The write order is user data, server info, then licence info; addChildFromXML matches by
	 * type, so reading accepts them in any order.
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (userData != null) {
			userData.writeXMLBody(writeContext, depth);
		}
		if (serverInfo != null) {
			serverInfo.writeXMLBody(writeContext, depth);
		}
		if (licenseInfo != null) {
			licenseInfo.writeXMLBody(writeContext, depth);
		}
	}

	/**
	 * A second child of the same type replaces the first; a child of any other type is refused by
	 * returning false.
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOUserAndGroupAndPermissions) {
			userData = (EOUserAndGroupAndPermissions) newChild;
		} else if (newChild instanceof EOServerInfo) {
			serverInfo = (EOServerInfo) newChild;
		} else if (newChild instanceof EOLicenseInfo) {
			licenseInfo = (EOLicenseInfo) newChild;
		} else {
			return false;
		}
		return true;
	}
}
