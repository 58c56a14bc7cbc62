/*
 * Unique-element frame data stored under the XML name frame.uniqueelement. During XML parsing,
 * elementuid becomes the inherited UID and projectuid becomes the project UID, each returning
 * true. Any other tag is handed to the superclass, and its result is returned unchanged.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElement extends EOFrameData {
	

	private static final String ATTR_TAG_ELEMENT_UID = "elementuid"; //$NON-NLS-1$
	private static final String ATTR_TAG_PROJECT_UID = "projectuid"; //$NON-NLS-1$

	public static String XML_NAME = "frame.uniqueelement"; //$NON-NLS-1$

	public EOUniqueElement() {
		super(XML_NAME);
	}
	
	public EOUniqueElement(EOFrameData frameData) {
		super(frameData, XML_NAME);
	}

	public EOUniqueElement(XMLContext xc) {
		super(XML_NAME, xc);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if(name.equals(ATTR_TAG_ELEMENT_UID)) {
			setUID(value);
			return true;
		} else if(name.equals(ATTR_TAG_PROJECT_UID)) {
			setProjectUID(value);
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}

}
