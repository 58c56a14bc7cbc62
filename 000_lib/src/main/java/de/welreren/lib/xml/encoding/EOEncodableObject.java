package de.welreren.lib.xml.encoding;

/**
 * Base of the application's encodable objects.
 */
public abstract class EOEncodableObject extends EncodableObjectBase {

	public EOEncodableObject(String tag) {
		super(tag);
	}

	public EOEncodableObject(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}
}
