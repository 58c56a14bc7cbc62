package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * The anchoring of one end of a line shape at a figure of another plan element.
 */
public class EOAnchoring extends EOGenericMessage {

	public static final String XML_NAME = "anchoring";

	/**
	 * "start" or "end".
	 */
	public static final String ATTR_END = "end";
	public static final String ATTR_PLAN_ELEMENT = "planElement";
	public static final String ATTR_FIGURE = "figure";

	public EOAnchoring() {
		super(XML_NAME, null);
	}

	public EOAnchoring(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
}
