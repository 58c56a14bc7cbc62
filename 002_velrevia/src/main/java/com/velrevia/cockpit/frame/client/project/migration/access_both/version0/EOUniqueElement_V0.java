/*
 * Reads unique elements from XML under their own element name. It routes the "elementuid" and
 * "projectuid" attributes to the inherited UID and project setters and leaves every other
 * attribute to the frame data parent.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElement_V0 extends EOFrameData_V0 {

	private final static String ATTR_TAG_ELEMENT_UID = "elementuid";
	private final static String ATTR_TAG_PROJECT_UID = "projectuid";

	public static String XML_NAME = "frame.uniqueelement";


	public EOUniqueElement_V0() {
		super(XML_NAME);
	}

	public EOUniqueElement_V0(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Each matched name returns true immediately, while any unmatched name gets the parent's
	 * answer.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (name.equals(ATTR_TAG_ELEMENT_UID)) {
			this.setUID(value);
			return true;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.setProjectUID(value);
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}

}
