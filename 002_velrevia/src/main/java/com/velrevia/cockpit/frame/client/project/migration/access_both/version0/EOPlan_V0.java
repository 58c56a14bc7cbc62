package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOPlan_V0 extends EOFrameData_V0 {

	/**
	 * Both the uid and projectuid tags are handled here before the base class sees them.
	 */
	private final static String ATTR_TAG_UID = "uid";

	private final static String ATTR_TAG_PROJECT_UID = "projectuid";

	public final static String ATTRID_PLAN_FILE_DESCRIPTION = "planfiledescription";

	public final static String ATTRID_NAME = "name";

	public static final String ATTRID_PLAN_TYPE_UID = "planTypeUID";

	public final static String XML_NAME = "frame.plan";

	/**
	 * Make the local attribute UID to a real UID.
	 * 
	 * @param humanreadableID
	 *            The local attribute UID.
	 * @return The attribute type UID with namespace prefix.
	 */
	public static String getAttributeTypeIDUID(String humanreadableID) {

		// Example: "name" gives "frame.plan.name".
		return XML_NAME + "." + humanreadableID;
	}

	/**
	 * constructor
	 * 
	 */
	public EOPlan_V0() {
		super(XML_NAME);
	}

	public EOPlan_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * @see de.welreren.object.EOFrameData#setAttributeFromXML(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// Recognised tags return true at once. Every other name is passed to the base class, whose
		// answer decides success.
		if (name.equals(ATTR_TAG_UID)) {
			setUID(value);
			return true;
		}
		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			setProjectUID(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}

}
