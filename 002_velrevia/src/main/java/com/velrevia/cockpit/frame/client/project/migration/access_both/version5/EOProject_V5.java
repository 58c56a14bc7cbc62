/*
 * Represents a project whose UID and project UID are the same value: getUID and setUID delegate to
 * the project-UID accessors, and a "projectuid" XML attribute sets it. It also defines the
 * attribute IDs for a project's name and logo.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOProject_V5 extends EOFrameData_V5 {

	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
    public static final String ATTRHRID_NAME = "name";
    /**
     * Pairs the full attribute type ID with its short name "name".
     */
    public static final EOAttributeTypeID_V5 ATTRID_NAME = new EOAttributeTypeID_V5("frame.project.name", ATTRHRID_NAME);

    public static final String XML_NAME = "frame.project";

	public static final String ATTRID_LOGO = "frame.project.logo";
	public static final String ATTRHRID_LOGO = "logo";

	public EOProject_V5() {
		super(XML_NAME);
	}

	public EOProject_V5(EOFrameData_V5 frameData) {
        super(frameData, XML_NAME);
	}

	public EOProject_V5(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			// setUID delegates to setProjectUID, so both calls store the same value.
			this.setProjectUID(value);
			this.setUID(value);
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}

	/**
	 * Set project UID
	 */
	@Override
	public void setUID(String uID) {
		setProjectUID(uID);
	}
	
	@Override
	public String getUID() {
		return getProjectUID();
	}

}
