package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A graphical supplement of a figure, such as a name or comment text, with the points of its area.
 */
public class EOGraphicalSupplement extends EOGenericMessage {

	public static final String XML_NAME = "supplement";

	public static final String ATTR_ROLE = "role";
	public static final String ATTR_TEXT = "text";

	public EOGraphicalSupplement() {
		super(XML_NAME, null);
	}

	public EOGraphicalSupplement(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public List<EOPoint> getPoints() {
		List<EOPoint> points = new ArrayList<EOPoint>();
		for (Object child : getChilds()) {
			if (child instanceof EOPoint) {
				points.add((EOPoint) child);
			}
		}
		return points;
	}
}
