/*
 * Pairs a group with a list of users and encodes them as XML children, with no attributes. On
 * writing, the group, if set, comes before the user list. On reading, an EOGroup child replaces
 * the group and any EOList child replaces the user list.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;

/**
 * A group with its users.
 */
public class EOGroupAndUsers extends EOEncodableObject {

	public static final String XML_NAME = "GroupAndUsers";

	private EOGroup group;
	/**
	 * Starts empty, so the list exists for writing even when the XML held none.
	 */
	private EOList<EOUser> users = new EOList<EOUser>();

	public EOGroupAndUsers(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Adds the given users to the list that starts empty.
	 */
	public EOGroupAndUsers(EOGroup group, List<EOUser> users) {
		super(XML_NAME);
		this.group = group;
		this.users.addAll(users);
	}

	public EOGroup getGroup() {
		return group;
	}

	public EOList<EOUser> getUsers() {
		return users;
	}

	protected void appendAttributesToXML(WriteContext writeContext) {
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	/**
	 * Always true, because the user list is written even when it is empty.
	 */
	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (group != null) {
			group.writeXMLBody(writeContext, depth);
		}
		users.writeXMLBody(writeContext, depth);
	}

	/**
	 * The cast is unchecked: the element type of a list decoded from XML is not verified here.
	 */
	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOGroup) {
			group = (EOGroup) newChild;
		} else if (newChild instanceof EOList) {
			users = (EOList<EOUser>) newChild;
		} else {
			return false;
		}
		return true;
	}
}
