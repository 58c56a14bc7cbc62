/*
 * Represents a configurable component as a ConfigurableComponent XML element. Its ID, display name
 * and optional reject reason are attributes, and its configuration fields are Field child
 * elements. Encoding writes each field in list order through the field's own writeXMLBody, and
 * parsing rebuilds the list one child at a time, creating it on the first Field child. A list
 * passed to the constructor is stored by reference, not copied.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A configurable component.
 * 
 */
public class EOConfigurableComponent extends EOEncodableObject {

	public static final String XML_NAME = "ConfigurableComponent";
	private static final String ATTR_TAG_DISPLAY_NAME = "displayname";
	private static final String ATTR_TAG_ID = "id";
	private static final String ATTR_REJECT_REASON = "rejectreason";

	private String displayName;
	private String id;
	/**
	 * Set only through setParameterRejectReason or by parsing; no constructor takes it.
	 */
	private String rejectReason;
	private List<EOConfigField> fields;

	public EOConfigurableComponent() {
		super(XML_NAME);
	}

	public EOConfigurableComponent(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOConfigurableComponent(String id, String displayName, List<EOConfigField> fields) {
		super(XML_NAME);
		this.displayName = displayName;
		this.id = id;
		this.fields = fields;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_DISPLAY_NAME, displayName);
		appendAttrToXML(writeContext, ATTR_TAG_ID, id);
		appendAttrToXML(writeContext, ATTR_REJECT_REASON, rejectReason);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean knownAttribute = true;
		if (name.equals(ATTR_TAG_DISPLAY_NAME)) {
			displayName = value;
		} else if (name.equals(ATTR_TAG_ID)) {
			id = value;
		} else if (name.equals(ATTR_REJECT_REASON)) {
			rejectReason = value;
		} else {
			knownAttribute = false;
		}
		return knownAttribute;
	}

	@Override
	protected boolean hasChildren() {
		// A null list and an empty list both count as having no children.
		if (fields != null) {
			if (fields.size() > 0)
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth)
			throws EXEncoderException {
		if (fields != null) {
			// Writes the fields in list order, each at the depth handed to this element's
			// children.
			for (int i = 0; i < fields.size(); i++) {
				EOConfigField field = fields.get(i);
				field.writeXMLBody(writeContext, depth);
			}
		}
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Children whose tag is not Field are refused with false; accepted ones are cast to
		// EOConfigField.
		if (EOConfigField.XML_NAME.equals(newChild.getTag())) {
			// the list is not yet created when parsing from XML
			if (fields == null) {
				fields = new ArrayList<>();
			}
			fields.add((EOConfigField) newChild);
			return true;
		}
		return false;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getID() {
		return id;
	}

	public List<EOConfigField> getFields() {
		return fields;
	}

	public String getParameterRejectReason() {
		return rejectReason;
	}

	public void setParameterRejectReason(String reason) {
		 this.rejectReason = reason;
	}
}
