/*
 * Holds the root element of a plan file as a generic XML message. It is built through the
 * plan-file factory under its element name, and getPlanElements picks out the typed plan-element
 * children.
 */
package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The root element of a plan file: the plan's UID, type and name, and its plan elements.
 */
public class EOPlan extends EOGenericMessage {

	public static final String XML_NAME = "plan";

	public static final String ATTR_UID = "uid";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_NAME = "name";

	public EOPlan() {
		super(XML_NAME, null);
	}

	public EOPlan(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Builds a new list on each call holding only the children that are plan elements, in child
	 * order. Any other children are skipped, and editing the list does not change the message.
	 */
	public List<EOPlanElement> getPlanElements() {
		List<EOPlanElement> planElements = new ArrayList<EOPlanElement>();
		for (EncodableObjectBase child : getChilds()) {
			if (child instanceof EOPlanElement) {
				planElements.add((EOPlanElement) child);
			}
		}
		return planElements;
	}
}
