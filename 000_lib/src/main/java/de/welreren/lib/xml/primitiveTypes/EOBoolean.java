/*
 * Carries a nullable Boolean as one attribute of an element without children. A null value writes
 * no attribute, so it reads back as null; other attributes go to the superclass, which handles the
 * role. Equality compares value and role, while the hash uses the value alone, which keeps equal
 * objects at equal hashes.
 */
package de.welreren.lib.xml.primitiveTypes;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A boolean, written as the attribute "value" of the element "frame.datatype.boolean", with an optional role.
 */
public class EOBoolean extends EOEncodableObjectWithRole {

	public static final String XML_NAME = "frame.datatype.boolean";
	private static final String ATTR_TAG_VALUE = "value";

	/**
	 * A shared mutable instance: setBoolean on it changes it for every user.
	 */
	public static final EOBoolean TRUE = new EOBoolean(Boolean.TRUE);

	private Boolean value;

	public EOBoolean(Boolean value) {
		super(XML_NAME);
		this.value = value;
	}

	public EOBoolean(Boolean value, String role) {
		super(XML_NAME, role);
		this.value = value;
	}

	/**
	 * Used when decoding; the value stays null until the attribute is read.
	 */
	public EOBoolean(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public Boolean getBoolean() {
		return value;
	}

	public void setBoolean(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (value != null) {
			appendAttrToXML(writeContext, ATTR_TAG_VALUE, value.toString());
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_VALUE)) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text, such
			// as "1" or "yes", reads as false instead of failing.
			this.value = Boolean.valueOf(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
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
		if (!(o instanceof EOBoolean)) {
			return false;
		}
		EOBoolean other = (EOBoolean) o;
		return (value == null ? other.value == null : value.equals(other.value))
			&& (getRole() == null ? other.getRole() == null : getRole().equals(other.getRole()));
	}

	public int hashCode() {
		// The role is left out, so objects that differ only in role share a hash, and equals still
		// tells them apart.
		return value == null ? 0 : value.hashCode();
	}
}
