package de.welreren.psc.shared.message;

import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A notification on its way between client and server: its type and its encodable parameter.
 */
public class EONotification extends EOEncodableObject {

	public static final String XML_NAME = "Notification";

	private static final String ATTR_TAG_TYPE = "type";

	private String type;
	private EncodableObjectBase parameter;

	public EONotification(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EONotification(String type, EncodableObjectBase parameter) {
		super(XML_NAME);
		this.type = type;
		this.parameter = parameter;
	}

	/**
	 * Takes a notification posted on a bus; its parameter must be encodable, or null.
	 */
	public EONotification(Notification notification) {
		this(notification.getType(), (EncodableObjectBase) notification.getParameter());
	}

	public String getType() {
		return type;
	}

	public EncodableObjectBase getParameter() {
		return parameter;
	}

	/**
	 * @param source where the notification comes from, e.g. the ID of a server, or null
	 */
	public Notification convertIntoNotification(String source) {
		return new Notification(type, source, parameter);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_TYPE, type);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_TYPE)) {
			type = value;
			return true;
		}
		return false;
	}

	protected boolean hasChildren() {
		return parameter != null;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		parameter.writeXMLBody(writeContext, depth);
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (parameter != null) {
			return false;
		}
		parameter = newChild;
		return true;
	}
}
