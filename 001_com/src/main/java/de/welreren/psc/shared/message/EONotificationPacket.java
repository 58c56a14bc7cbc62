/*
 * Wraps a serial and a list of notifications into one XML element so they travel as a unit: the
 * serial goes into an attribute and the list becomes the single child element. The two-argument
 * constructor builds a packet to send. The XMLContext constructor starts with an empty list and is
 * filled by the decoder through setAttributeFromXML and addChildFromXML.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * The notifications a client fetches at once, numbered by the serial of the handover.
 */
public class EONotificationPacket extends EOEncodableObject {

	public static final String XML_NAME = "NotificationPacket";

	private static final String ATTR_TAG_SERIAL = "serial";

	private long serial;
	private EOList<EONotification> notifications = new EOList<EONotification>();

	public EONotificationPacket(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EONotificationPacket(long serial, EOList<EONotification> notifications) {
		super(XML_NAME);
		this.serial = serial;
		// The given list itself is kept, so later changes to it show in the packet.
		this.notifications = notifications;
	}

	public long getSerial() {
		return serial;
	}

	public EOList<EONotification> getNotifications() {
		return notifications;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_SERIAL, serial);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_SERIAL)) {
			serial = toLong(value);
			return true;
		}
		return false;
	}

	/**
	 * Always true, so the list element is written even when it holds no notifications.
	 */
	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		notifications.writeXMLBody(writeContext, depth);
	}

	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Any EOList child replaces the empty default list; any other child is refused with false.
		if (newChild instanceof EOList) {
			notifications = (EOList<EONotification>) newChild;
			return true;
		}
		return false;
	}
}
