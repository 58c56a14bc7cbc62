/*
 * Reads a stakeholder role from XML. It accepts the UID under either "UID" or "datauid" and the
 * project UID under "PROJECT_UID", and passes every other attribute to the superclass.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOStakeholderRole_V0 extends EOFrameData_V0 {

	public final static String XML_NAME = "frame.stakeholderrole";

	private final static String ATTR_TAG_OLD_UID = "UID";

	private final static String ATTR_TAG_UID = "datauid";

	private final static String ATTR_TAG_OLD_PROJECT_UID = "PROJECT_UID";

	/**
	 *  Init.
	 */
	public EOStakeholderRole_V0() {
		super(XML_NAME);
	}

	/**
	 * constructor
	 *
	 * @param xmlContext
	 */
	public EOStakeholderRole_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		if (name.equals(ATTR_TAG_OLD_UID)) {
			setUID(value);
			return true;
		} else if (name.equals(ATTR_TAG_UID)) { // Assume ATTR_TAG_OLD_UID is present, too
			// The UID is stored but there is no return, so "datauid" also reaches
			// super.setAttributeFromXML, and that call's result is what this method returns.
			setUID(value);
		}

		if (name.equals(ATTR_TAG_OLD_PROJECT_UID)) {
			setProjectUID(value);
			return true;
		}

		return super.setAttributeFromXML(name, value);
	}

}
