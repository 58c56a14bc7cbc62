/*
 * Sends a user together with its groups as one XML element with two children and no attributes:
 * the user and a list built without a role name.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;

/**
 * A user with the groups it belongs to.
 */
public class EOUserAndGroups extends EOEncodableObject {

	public static final String XML_NAME = "UserAndGroups";

	private EOUser user;
	private EOList<EOGroup> groups = new EOList<EOGroup>();

	public EOUserAndGroups(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOUserAndGroups(EOUser user, List<EOGroup> groups) {
		super(XML_NAME);
		this.user = user;
		// groups must not be null; its elements are added to the fresh list, so the caller's list
		// itself is not kept.
		this.groups.addAll(groups);
	}

	public EOUser getUser() {
		return user;
	}

	public EOList<EOGroup> getGroups() {
		return groups;
	}

	protected void appendAttributesToXML(WriteContext writeContext) {
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (user != null) {
			user.writeXMLBody(writeContext, depth);
		}
		groups.writeXMLBody(writeContext, depth);
	}

	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOUser) {
			user = (EOUser) newChild;
		} else if (newChild instanceof EOList) {
			// Any EOList child is taken as the groups and replaces the default; a second list
			// would replace the first.
			groups = (EOList<EOGroup>) newChild;
		} else {
			return false;
		}
		return true;
	}
}
