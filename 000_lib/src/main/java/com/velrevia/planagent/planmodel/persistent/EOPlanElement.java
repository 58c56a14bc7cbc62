/*
 * Holds one plan element of a plan file as a generic XML message, with its texts kept as
 * attributes. getType reads the type attribute, and getFigures picks out the figure children.
 */
package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan element in a plan file: UID, type, name and description, and its figures.
 */
public class EOPlanElement extends EOGenericMessage {

	public static final String XML_NAME = "planElement";

	public static final String ATTR_UID = "uid";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_DESCRIPTION = "description";

	public EOPlanElement() {
		super(XML_NAME, null);
	}

	public EOPlanElement(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Reads the attribute straight from the message on each call, so a later change to the
	 * attribute is seen.
	 */
	public String getType() {
		return getAttribute(ATTR_TYPE);
	}

	/**
	 * Returns a fresh list of the figure children in child order, with all other children skipped.
	 * Editing the list does not change the element.
	 */
	public List<EOFigure> getFigures() {
		List<EOFigure> figures = new ArrayList<EOFigure>();
		for (EncodableObjectBase child : getChilds()) {
			if (child instanceof EOFigure) {
				figures.add((EOFigure) child);
			}
		}
		return figures;
	}
}
