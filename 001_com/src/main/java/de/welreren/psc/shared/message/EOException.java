/*
 * Transports an error as an Exception XML element built on the role-aware encodable base. Group,
 * ID and description become attributes after whatever the base class writes, and an optional stack
 * trace becomes the element's text content. It has no children of its own, and Parameter children
 * met while parsing are consumed and dropped. getGroup and getId return an empty string in place
 * of null, while the description and stack trace may be null.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOException extends EOEncodableObjectWithRole {

	public static final String XML_NAME = "Exception";
	private static final String ATTR_TAG_GROUP = "group";
	private static final String ATTR_TAG_ID = "id";
	private static final String ATTR_TAG_DESCRIPTION = "desc";


	private String description = null;
	private String group = null;
	private String id = null;
	private String stackTrace = null;

	public EOException(String group, String id, String description) {
		super(XML_NAME);
		this.group = group;
		this.id = id;
		this.description = description;
	}

	public EOException(String group, String id, String description, String stackTrace) {
		this(group, id, description);
		this.stackTrace = stackTrace;
	}

	public EOException(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	protected void appendAttributesToXML(WriteContext writeContext)
															throws EXEncoderException {
		// Base attributes come first, and setAttributeFromXML hands unmatched names to the same
		// base class, so its attributes are handled in both directions.
		super.appendAttributesToXML(writeContext);
		appendAttrToXML(writeContext, ATTR_TAG_GROUP, group);
		appendAttrToXML(writeContext, ATTR_TAG_ID, id);
		appendAttrToXML(writeContext, ATTR_TAG_DESCRIPTION, description);
	}

	protected boolean setAttributeFromXML(String name, String value) {

		if (name.equals(ATTR_TAG_GROUP)) {
			group = value;
			return true;
		} else if (name.equals(ATTR_TAG_ID)) {
			id = value;
			return true;
		} else if (name.equals(ATTR_TAG_DESCRIPTION)) {
			description = value;
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth)
															throws EXEncoderException {
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// parameter children are accepted but not kept
		if (newChild.getTag().equals("Parameter")) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean hasContent() {
		// Text content is produced only when a stack trace exists, so an exception without one
		// encodes as an element with no text.
		if (stackTrace != null) {
			return true;
		} else {
			return false;
		}
	}

	protected void writeContentToXML(WriteContext writeContext)
															throws EXEncoderException {
		appendContentToXML(writeContext, stackTrace);
	}

	protected boolean setContentFromXML(String value) {
		// Expects text content at most once per parsed element; with assertions enabled a second
		// block fails here, and otherwise it overwrites the first.
		assert stackTrace == null;

		stackTrace = value;
		return true;
	}
	
	public String getGroup()
	{
		if(group == null)
		{
			return "";
		}
		return group;
	}

	public String getId()
	{
		if(id == null)
		{
			return "";
		}
		return id;
	}
	
	public String getDescription()
	{
		return description;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setDescription(String descr)
	{
		this.description = descr;
	}

	public void setStackTrace(String stackTrace)
	{
		this.stackTrace = stackTrace;
	}

}
