package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOLong;

/**
 * The server's answer to a client request: the response data, or the exception the request
 * ended with; and the serial of the latest notification packet waiting for the user, so that
 * the client knows when to fetch.
 */
public class EOServerResponse extends EOEncodableObject {

	public static final String XML_NAME = "ServerResponse";

	private static final String ATTR_TAG_NOTIFICATION_PACKET_SERIAL = "notificationPacketSerial";

	private EncodableObjectBase responseData;
	private EOException exception;
	private Long latestNotificationPacketSerial;

	public EOServerResponse(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * @param responseData the result of the request, may be null
	 */
	public EOServerResponse(EncodableObjectBase responseData) {
		super(XML_NAME);
		this.responseData = responseData;
	}

	public EOServerResponse(EOException exception) {
		super(XML_NAME);
		this.exception = exception;
	}

	public EncodableObjectBase getResponseData() {
		return responseData;
	}

	/**
	 * @return the exception the request ended with, or null if it succeeded
	 */
	public EOException getException() {
		return exception;
	}

	/**
	 * @param serial the serial, or null to send none
	 */
	public void attachLatestNotificationPacketSerial(EOLong serial) {
		latestNotificationPacketSerial = serial == null ? null : serial.getValue();
	}

	/**
	 * @return the serial, or null if none was attached
	 */
	public Long getLatestNotificationPacketSerial() {
		return latestNotificationPacketSerial;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		if (latestNotificationPacketSerial != null) {
			appendAttrToXML(writeContext, ATTR_TAG_NOTIFICATION_PACKET_SERIAL, latestNotificationPacketSerial.longValue());
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_NOTIFICATION_PACKET_SERIAL)) {
			latestNotificationPacketSerial = Long.valueOf(value);
			return true;
		}
		return false;
	}

	protected boolean hasChildren() {
		return responseData != null || exception != null;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (exception != null) {
			exception.writeXMLBody(writeContext, depth);
		}
		if (responseData != null) {
			responseData.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOException && exception == null) {
			exception = (EOException) newChild;
		} else if (responseData == null) {
			responseData = newChild;
		} else {
			return false;
		}
		return true;
	}
}
