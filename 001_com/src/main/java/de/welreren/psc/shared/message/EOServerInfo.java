/*
 * Carries two strings, the user realm type and its name or URL, as XML attributes with no
 * children. A sender sets both values through the two-argument constructor. A receiver starts from
 * the XMLContext constructor and gets both fields through setAttributeFromXML. There are no
 * setters, so the values stay fixed after construction or decoding.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Where the server keeps its users: the type of the user realm and its name or URL.
 */
public class EOServerInfo extends EOEncodableObject {

	public static final String XML_NAME = "ServerInfo";

	private static final String ATTR_TAG_REALM_TYPE = "userRealmRepositoryType";
	private static final String ATTR_TAG_REALM_NAME_OR_URL = "userRealmRepositoryNameOrURL";

	private String userRealmRepositoryType;
	private String userRealmRepositoryNameOrURL;

	public EOServerInfo(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOServerInfo(String userRealmRepositoryType, String userRealmRepositoryNameOrURL) {
		super(XML_NAME);
		this.userRealmRepositoryType = userRealmRepositoryType;
		this.userRealmRepositoryNameOrURL = userRealmRepositoryNameOrURL;
	}

	public String getUserRealmRepositoryType() {
		return userRealmRepositoryType;
	}

	public String getUserRealmRepositoryNameOrURL() {
		return userRealmRepositoryNameOrURL;
	}

	/**
	 * Both attributes are passed each time, type first, then name or URL.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_REALM_TYPE, userRealmRepositoryType);
		appendAttrToXML(writeContext, ATTR_TAG_REALM_NAME_OR_URL, userRealmRepositoryNameOrURL);
	}

	/**
	 * Any other attribute name returns false and leaves both fields unchanged.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_REALM_TYPE)) {
			userRealmRepositoryType = value;
		} else if (name.equals(ATTR_TAG_REALM_NAME_OR_URL)) {
			userRealmRepositoryNameOrURL = value;
		} else {
			return false;
		}
		return true;
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
