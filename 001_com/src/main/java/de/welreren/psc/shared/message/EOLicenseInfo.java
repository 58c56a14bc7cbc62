/*
 * Carries a licence flag and a handle as XML attributes, with no child elements.
 * appendAttributesToXML writes the same attribute names that setAttributeFromXML matches, so an
 * object keeps both values through writing and reading. An attribute with any other name is
 * refused by returning false.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Whether a licence was granted at login, with the handle the licence manager keeps it under.
 */
public class EOLicenseInfo extends EOEncodableObject {

	public static final String XML_NAME = "LicenseInfo";

	private static final String ATTR_TAG_AVAILABLE = "licenseAvailable";
	private static final String ATTR_TAG_HANDLE = "handle";

	/**
	 * False until it is set, so an element without this attribute reads as no licence.
	 */
	private boolean licenseAvailable;
	private String handle;

	public EOLicenseInfo() {
		super(XML_NAME);
	}

	public EOLicenseInfo(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public boolean isLicenseAvailable() {
		return licenseAvailable;
	}

	public void setLicenseAvailable(boolean licenseAvailable) {
		this.licenseAvailable = licenseAvailable;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_AVAILABLE, licenseAvailable);
		appendAttrToXML(writeContext, ATTR_TAG_HANDLE, handle);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		// Names are compared case-sensitively; the flag's text is converted by toBoolean.
		if (name.equals(ATTR_TAG_AVAILABLE)) {
			licenseAvailable = toBoolean(value);
		} else if (name.equals(ATTR_TAG_HANDLE)) {
			handle = value;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Has no children: writeChildrenToXML writes nothing, and addChildFromXML refuses every child.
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
