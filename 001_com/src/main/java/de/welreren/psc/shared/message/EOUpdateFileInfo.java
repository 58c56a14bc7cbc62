/*
 * Reports one update-site file as four string attributes with no children. The availability flag
 * is kept as raw text and tested by isAvailableOnUpdateSite, which is true only for exactly
 * "available"; any other text, or null, means not available. Length and modification time are held
 * as text too, and Long overloads of their setters turn numbers into strings.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A file of the client's update site: whether the server has it ("available" or
 * "notAvailable"), the transfer ID to download it by, its length and the time it was changed.
 */
public class EOUpdateFileInfo extends EOEncodableObject {

	public static final String XML_NAME = "UpdateFileInfo";

	/**
	 * Compared case-sensitively with the stored flag. It has the same text as the attribute tag
	 * but names a value, not an attribute.
	 */
	private static final String AVAILABLE = "available";

	private static final String ATTR_TAG_AVAILABLE = "available";
	private static final String ATTR_TAG_TRANSFER_ID = "transferID";
	private static final String ATTR_TAG_CONTENT_LENGTH = "contentLength";
	private static final String ATTR_TAG_LAST_MODIFIED = "lastModified";

	private String available;
	private String transferID;
	private String contentLength;
	private String lastModified;

	public EOUpdateFileInfo() {
		super(XML_NAME);
	}

	public EOUpdateFileInfo(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public boolean isAvailableOnUpdateSite() {
		// Called on the constant, so a null flag gives false instead of throwing.
		return AVAILABLE.equals(available);
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getTransferID() {
		return transferID;
	}

	public void setTransferID(String transferID) {
		this.transferID = transferID;
	}

	public void setContentLength(Long contentLength) {
		// String.valueOf turns the number into decimal text, e.g. 2048 becomes "2048"; the String
		// overload stores its argument as is.
		this.contentLength = String.valueOf(contentLength);
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = String.valueOf(lastModified);
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_AVAILABLE, available);
		appendAttrToXML(writeContext, ATTR_TAG_TRANSFER_ID, transferID);
		appendAttrToXML(writeContext, ATTR_TAG_CONTENT_LENGTH, contentLength);
		appendAttrToXML(writeContext, ATTR_TAG_LAST_MODIFIED, lastModified);
	}

	/**
	 * An unknown attribute name returns false and leaves the fields unchanged; values are kept as
	 * text without parsing.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_AVAILABLE)) {
			available = value;
		} else if (name.equals(ATTR_TAG_TRANSFER_ID)) {
			transferID = value;
		} else if (name.equals(ATTR_TAG_CONTENT_LENGTH)) {
			contentLength = value;
		} else if (name.equals(ATTR_TAG_LAST_MODIFIED)) {
			lastModified = value;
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
