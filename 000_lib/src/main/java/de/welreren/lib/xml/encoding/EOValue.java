/*
 * Wraps one string as the value attribute of an element whose tag is "Value", unless a subclass
 * passes its own tag. The typed getters parse the string on each call.
 */
package de.welreren.lib.xml.encoding;

/**
 * A single string value, written as the attribute "value" of the element "Value".
 */
public class EOValue extends EOEncodableObject {

	public static final String XML_NAME = "Value";
	private static final String ATTR_TAG_VALUE = "value";

	private String value;

	public EOValue(String value) {
		this(XML_NAME, value);
	}

	public EOValue(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	protected EOValue(String tag, String value) {
		super(tag);
		this.value = value;
	}

	protected EOValue(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	public String getValue() {
		return value;
	}

	public int getIntValue() {
		// Throws NumberFormatException when the value is null or is not a decimal int.
		return Integer.parseInt(value);
	}

	public boolean getBooleanValue() {
		// Only "true", in any letter case, gives true; null and anything else give false.
		return Boolean.parseBoolean(value);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// A null value writes no attribute and so reads back as null.
		appendAttrToXML(writeContext, ATTR_TAG_VALUE, value);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_VALUE)) {
			this.value = value;
			return true;
		}
		return false;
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
		// The classes must match exactly, so an EOValue and an EOValueNullable holding the same
		// value are not equal.
		return o != null && o.getClass() == getClass() && (value == null ? ((EOValue) o).value == null : value.equals(((EOValue) o).value));
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
