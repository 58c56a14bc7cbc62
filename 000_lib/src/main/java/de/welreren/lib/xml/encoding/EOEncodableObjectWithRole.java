/*
 * Adds an optional role string to an encodable object and maps it to one attribute when writing
 * and reading. These objects have no children and no text, so each is written as a single
 * self-closing element whose only attribute is the role.
 */
package de.welreren.lib.xml.encoding;

/**
 * An encodable object that may carry a role, written as the attribute "role", which tells
 * apart several children of the same type.
 */
public abstract class EOEncodableObjectWithRole extends EOEncodableObject {

	public static final String ATTR_TAG_ROLE = "role";

	private String role;

	public EOEncodableObjectWithRole(String tag) {
		super(tag);
	}

	public EOEncodableObjectWithRole(String tag, String role) {
		super(tag);
		this.role = role;
	}

	public EOEncodableObjectWithRole(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// A null role writes no attribute, so it reads back as null.
		appendAttrToXML(writeContext, ATTR_TAG_ROLE, role);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_ROLE)) {
			role = value;
			return true;
		}
		return false;
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
	}

	/**
	 * Refusing every child makes the decoder reject any nested element.
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
