/*
 * A stakeholder record built on the generic EOFrameData and encoded under its own element name.
 * Its uid arrives as a separate attribute tag, and a name can be read from its attribute list.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOStakeholder extends EOFrameData {
	public static final String XML_NAME = "frame.stakeholder";
	private static final String ATTR_TAG_UID = "datauid";


	public static final String ATTR_TYPE_SERVERUSER_UID = "frame.stakeholder.username"; // login name of the user that the stakeholder represents

	public EOStakeholder() {
		super(XML_NAME);
	}

	public EOStakeholder(XMLContext eoCodingContext) {
		super(XML_NAME, eoCodingContext);
	}

	public EOStakeholder(EOFrameData other) {
		super(other, XML_NAME);
	}

	/**
	 * The datauid attribute goes to setUID. Every other attribute falls through to EOFrameData's
	 * handling, whose result is returned.
	 */
	protected boolean setAttributeFromXML(String attributeName, String attributeValue) {
		if (attributeName.equals(ATTR_TAG_UID)) { // the uid comes with its own tag and is set via setUID
			setUID(attributeValue);
			return true;
		} else
			return super.setAttributeFromXML(attributeName, attributeValue);
	}

	/**
	 * Returns the value of the first attribute whose type ID is "stakeholder.name", or null when
	 * there is none. That attribute's value must be an EOString, otherwise the cast throws
	 * ClassCastException.
	 */
	@Deprecated
	public String getStakeholderName() {
		for (Object element : getAttributes()) {
			EOAttribute attribute = (EOAttribute) element;
			if (attribute.getAttributeTypeUID().getEOAttributeTypeID().equals("stakeholder.name")) {
				EOString eoString = (EOString) attribute.getValueAsEO();
				return eoString.getString();
			}
		}
		return null;
	}
}
