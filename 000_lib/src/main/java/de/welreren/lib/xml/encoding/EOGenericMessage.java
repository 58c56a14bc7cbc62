package de.welreren.lib.xml.encoding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of any tag with its attributes and children, for messages that need no class of
 * their own and for elements no factory knows.
 */
public class EOGenericMessage extends EOEncodableObject {

	public static final String XML_NAME = "GenericMessage";

	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<EncodableObjectBase> childs = new ArrayList<EncodableObjectBase>();

	public EOGenericMessage() {
		super(XML_NAME);
	}

	public EOGenericMessage(String tag) {
		super(tag);
	}

	public EOGenericMessage(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOGenericMessage(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Sets the attribute to the value; a null value removes it.
	 */
	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * Replaces the attributes by a copy of the given ones (a clone made by Object.clone gets its own
	 * map this way).
	 */
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = new LinkedHashMap<String, String>(attributes);
	}

	public void addChild(EncodableObjectBase child) {
		childs.add(child);
	}

	public List<EncodableObjectBase> getChilds() {
		return childs;
	}

	/**
	 * Replaces the children by the given ones, in their order, held in a list of this element's
	 * own.
	 */
	public void setChilds(List<? extends EncodableObjectBase> childs) {
		this.childs = new ArrayList<EncodableObjectBase>(childs);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			appendAttrToXML(writeContext, attribute.getKey(), attribute.getValue());
		}
	}

	protected boolean setAttributeFromXML(String name, String value) {
		attributes.put(name, value);
		return true;
	}

	protected boolean hasChildren() {
		return !childs.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (EncodableObjectBase child : childs) {
			child.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		childs.add(newChild);
		return true;
	}
}
