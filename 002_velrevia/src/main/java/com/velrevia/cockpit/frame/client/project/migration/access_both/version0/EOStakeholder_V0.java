/*
 * Reads a stakeholder from XML, taking its UID from the "datauid" attribute and passing every
 * other attribute to the superclass.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Iterator;

public class EOStakeholder_V0 extends EOFrameData_V0 {


	public final static String ATTR_TYPE_SERVERUSER_UID =
			"frame.stakeholder.username";



	/**
	 * The UID: PlanTypes, CharTypes etc.
	 */
	private final static String ATTR_TAG_UID = "datauid";

	public final static String XML_NAME = "frame.stakeholder";

	public EOStakeholder_V0() {

		super(XML_NAME);

	}

	/**
	 * constructor
	 *
	 * @param xmlContext
	 */
	public EOStakeholder_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);

	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		// The tag is matched case-sensitively; a UID given under any other name goes on to the
		// superclass.
		if (name.equals(ATTR_TAG_UID)) {
			setUID(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}

	@Deprecated
	public String getStakeholderName() {
		// Returns the string of the first attribute whose type UID is "stakeholder.name", or null
		// if no attribute has it. The cast requires that attribute's value to be an EOString.
		for (final Iterator iterator = getAttributes().iterator(); iterator.hasNext();) {
			final EOAttribute_V0 attribute = (EOAttribute_V0) iterator.next();
			if (attribute.getAttributeTypeUID().getUID().equals(
					"stakeholder.name")) {
				final EOString eoString =
						(EOString) attribute.getValueAsEO();
				return eoString.getString();
			}
		}
		return null;
	}
}
