/*
 * Holds a fixed-length array of strings and writes it as a size attribute plus one attribute per
 * index: v0, v1 and so on. Reading rebuilds the array from those attributes in whatever order they
 * come.
 */
package de.welreren.lib.xml.encoding;

/**
 * A fixed number of string values, written as the attributes v0, v1, ... of the element
 * "Tuple".
 */
public class EOTuple extends EOEncodableObject {

	public static final String XML_NAME = "Tuple";
	private static final String ATTR_TAG_SIZE = "size";
	private static final String ATTR_PREFIX_VALUE = "v";

	private String[] values;

	public EOTuple(int size) {
		super(XML_NAME);
		values = new String[size];
	}

	public EOTuple(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
		values = new String[0];
	}

	public void addValue(int index, String value) {
		values[index] = value;
	}

	public String[] getValues() {
		return values;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// A null slot writes no v attribute, so only the size attribute keeps the length when
		// there are trailing nulls; size 3 with v2 null reads back as length 3.
		appendAttrToXML(writeContext, ATTR_TAG_SIZE, values.length);
		for (int i = 0; i < values.length; i++) {
			appendAttrToXML(writeContext, ATTR_PREFIX_VALUE + i, values[i]);
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_SIZE)) {
			String[] old = values;
			// Resizing keeps values already read. If v0 and v5 come first, the array has length 6;
			// a later size="2" then cuts it to v0 and v1.
			values = new String[toInt(value)];
			System.arraycopy(old, 0, values, 0, Math.min(old.length, values.length));
			return true;
		}
		if (name.startsWith(ATTR_PREFIX_VALUE)) {
			int index;
			try {
				// A name such as "value" leaves "alue", which does not parse, so the attribute is
				// refused.
				index = toInt(name.substring(ATTR_PREFIX_VALUE.length()));
			}
			catch (NumberFormatException e) {
				return false;
			}
			if (index >= values.length) {
				String[] old = values;
				values = new String[index + 1];
				System.arraycopy(old, 0, values, 0, old.length);
			}
			values[index] = value;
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
}
