/*
 * Carries a nullable Double as one attribute of an element without children; a null value writes
 * no attribute. Other attributes go to the superclass, which handles the role. Equality compares
 * value and role, and the hash uses only the value.
 */
package de.welreren.lib.xml.primitiveTypes;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A floating point number, written as the attribute "value" of the element "frame.datatype.double", with an optional role.
 */
public class EODouble extends EOEncodableObjectWithRole {

	public static final String XML_NAME = "frame.datatype.double";
	private static final String ATTR_TAG_VALUE = "value";

	private Double value;

	public EODouble(Double value) {
		super(XML_NAME);
		this.value = value;
	}

	public EODouble(Double value, String role) {
		super(XML_NAME, role);
		this.value = value;
	}

	/**
	 * Used when decoding; the value stays null until the attribute is read.
	 */
	public EODouble(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public Double getValue() {
		return value;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (value != null) {
			// Double.toString writes "NaN" and "Infinity" for those values, and Double.valueOf
			// reads them back.
			appendAttrToXML(writeContext, ATTR_TAG_VALUE, value.toString());
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_VALUE)) {
			// Double.valueOf throws NumberFormatException on text that is no number, which escapes
			// this method.
			this.value = Double.valueOf(value);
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
		if (!(o instanceof EODouble)) {
			return false;
		}
		EODouble other = (EODouble) o;
		// Double.equals compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0.
		return (value == null ? other.value == null : value.equals(other.value))
			&& (getRole() == null ? other.getRole() == null : getRole().equals(other.getRole()));
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
