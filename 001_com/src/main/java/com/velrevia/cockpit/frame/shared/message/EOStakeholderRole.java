/*
 * Stakeholder role frame data stored under the XML name frame.stakeholderrole. While parsing XML
 * it accepts both the older and the current tag names for its UID, and the older tag name for its
 * project UID.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOStakeholderRole extends EOFrameData {
	
	public static final String XML_NAME = "frame.stakeholderrole"; //$NON-NLS-1$
	private static final String ATTR_TAG_OLD_UID = "UID";
	private static final String ATTR_TAG_UID = "datauid";
	private static final String ATTR_TAG_OLD_PROJECT_UID = "PROJECT_UID";

	
	
	public EOStakeholderRole() {
		super(XML_NAME);
	}

	public EOStakeholderRole(XMLContext xc) {
		super(XML_NAME, xc);
	}

	public EOStakeholderRole(EOFrameData stakeholderRole) {
		super(stakeholderRole, XML_NAME);
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		if(name.equals(ATTR_TAG_OLD_UID)) {
			setUID(value);
			
			return true;
		} else if (name.equals(ATTR_TAG_UID)) {
			setUID(value);
		}
		if(name.equals(ATTR_TAG_OLD_PROJECT_UID)) {
			setProjectUID(value);
			
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}
}
