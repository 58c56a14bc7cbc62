package de.welreren.lib.xml.encoding;

/**
 * A value that may be null; null is written as an element without a value.
 */
public class EOValueNullable extends EOValue {

	public static final String XML_NAME = "ValueNullable";

	public EOValueNullable() {
		super(XML_NAME, (String) null);
	}

	public EOValueNullable(String value) {
		super(XML_NAME, value);
	}

	public EOValueNullable(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
}
