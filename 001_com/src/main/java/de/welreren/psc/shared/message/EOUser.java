/*
 * Holds a user as four string attributes without children and acts as a permission owner of user
 * type, identified by its user name. Identity rests on the user name alone: equals and hashCode
 * both go through getUserName, which turns null into an empty string. The copy constructor and
 * copy give a separate instance with the same four fields.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A user of the server: name, display name, description and e-mail address.
 */
public class EOUser extends EOEncodableObject implements IPermissionOwner {

	public static final String XML_NAME = "User";

	private static final String ATTR_TAG_USER_NAME = "userName";
	private static final String ATTR_TAG_DISPLAY_NAME = "displayName";
	private static final String ATTR_TAG_DESCRIPTION = "description";
	private static final String ATTR_TAG_EMAIL = "email";

	private static final String UNKNOWN_USER_NAME = "unknown";

	private String userName;
	private String displayName;
	private String description;
	private String email;

	public EOUser() {
		super(XML_NAME);
	}

	public EOUser(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOUser(EOUser user) {
		super(XML_NAME);
		userName = user.userName;
		displayName = user.displayName;
		description = user.description;
		email = user.email;
	}

	/**
	 * @return a user standing for one whose data are not known
	 */
	public static EOUser getUnknownUser() {
		// Builds a new instance on each call, with name and display name set to the placeholder;
		// description and email stay null.
		EOUser user = new EOUser();
		user.setUserName(UNKNOWN_USER_NAME);
		user.setDisplayName(UNKNOWN_USER_NAME);
		return user;
	}

	public EOUser copy() {
		return new EOUser(this);
	}

	public String getUserName() {
		// Null reads as "", so a user without a name equals another nameless user or one named "".
		return userName == null ? "" : userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPermissionOwnerID() {
		return getUserName();
	}

	public int getPermissionOwnerType() {
		return OWNER_TYPE_USER;
	}

	public String getPermissionOwnerName() {
		// Example: display name "Admin" and user name "admin" give "Admin   (admin)", with three
		// spaces before the parenthesis.
		return getDisplayName() + "   (" + getUserName() + ")";
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// Writes the raw fields, not the getters, so a null name is passed as null rather than as
		// "".
		appendAttrToXML(writeContext, ATTR_TAG_USER_NAME, userName);
		appendAttrToXML(writeContext, ATTR_TAG_DISPLAY_NAME, displayName);
		appendAttrToXML(writeContext, ATTR_TAG_DESCRIPTION, description);
		appendAttrToXML(writeContext, ATTR_TAG_EMAIL, email);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_USER_NAME)) {
			userName = value;
		} else if (name.equals(ATTR_TAG_DISPLAY_NAME)) {
			displayName = value;
		} else if (name.equals(ATTR_TAG_DESCRIPTION)) {
			description = value;
		} else if (name.equals(ATTR_TAG_EMAIL)) {
			email = value;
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

	public boolean equals(Object o) {
		// Display name, description and email are not compared, so two users with the same name
		// but different e-mail addresses are equal.
		return o instanceof EOUser && getUserName().equals(((EOUser) o).getUserName());
	}

	public int hashCode() {
		return getUserName().hashCode();
	}
}
