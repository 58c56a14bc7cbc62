package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A point of a figure or supplement: position in millimetres, the force of the line that starts
 * at it, and the radius of its corner ("inf" for a fully rounded one).
 */
public class EOPoint extends EOGenericMessage {

	public static final String XML_NAME = "point";

	public static final String ATTR_X = "x";
	public static final String ATTR_Y = "y";
	public static final String ATTR_FORCE = "force";
	public static final String ATTR_CORNER_RADIUS = "cornerRadius";

	public EOPoint() {
		super(XML_NAME, null);
	}

	public EOPoint(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
}
