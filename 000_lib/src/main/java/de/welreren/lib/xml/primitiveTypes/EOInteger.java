/*
 * Carries a nullable Integer as one attribute of an element without children; a null value writes
 * no attribute. Other attributes go to the superclass, which handles the role. Equality compares
 * value and role, and the hash uses only the value.
 */
package de.welreren.lib.xml.primitiveTypes;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * An integer, written as the attribute "value" of the element "frame.datatype.integer", with an optional role.
 */
public class EOInteger extends EOEncodableObjectWithRole {

	public static final String XML_NAME = "frame.datatype.integer";
	private static final String ATTR_TAG_VALUE = "value";

	private Integer value;

	public EOInteger(Integer value) {
		super(XML_NAME);
		this.value = value;
	}

	public EOInteger(Integer value, String role) {
		super(XML_NAME, role);
		this.value = value;
	}

	/**
	 * Used when decoding; the value stays null until the attribute is read.
	 */
	public EOInteger(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * null when the element had no value attribute.
	 */
	public Integer getInteger() {
		return value;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (value != null) {
			appendAttrToXML(writeContext, ATTR_TAG_VALUE, value.toString());
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_VALUE)) {
			// Integer.valueOf throws NumberFormatException on text that is no decimal int or lies
			// outside its range, for example "2147483648" or "1.0".
			this.value = Integer.valueOf(value);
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
		if (!(o instanceof EOInteger)) {
			return false;
		}
		EOInteger other = (EOInteger) o;
		return (value == null ? other.value == null : value.equals(other.value))
			&& (getRole() == null ? other.getRole() == null : getRole().equals(other.getRole()));
	}

	public int hashCode() {
		// Equal values give equal hashes whatever the role, so equals still has to compare roles.
		return value == null ? 0 : value.hashCode();
	}
}
