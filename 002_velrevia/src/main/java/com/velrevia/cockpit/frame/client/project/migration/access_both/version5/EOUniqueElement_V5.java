/*
 * Decodes an element that carries its own UID and its project's UID as XML attributes.
 * "elementuid" sets the UID, "projectuid" sets the project UID, and any other attribute name goes
 * to the superclass.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElement_V5 extends EOFrameData_V5 {

	private static final String ATTR_TAG_ELEMENT_UID = "elementuid";
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";

	public static final String XML_NAME = "frame.uniqueelement";

	public EOUniqueElement_V5() {
		super(XML_NAME);
	}

	public EOUniqueElement_V5(XMLContext xmlContext) {
    	super(XML_NAME, xmlContext);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
	    if(name.equals(ATTR_TAG_ELEMENT_UID)) {
	        setUID(value);
	        return true;
		}
	    if(name.equals(ATTR_TAG_PROJECT_UID)) {
	        setProjectUID(value);
	        return true;
		}
		return super.setAttributeFromXML(name, value);
	}
}
