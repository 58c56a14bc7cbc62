package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A figure in a plan file: its role, kind and appearance, its points, its graphical supplements
 * and, for line shapes, the anchorings of its ends.
 */
public class EOFigure extends EOGenericMessage {

	public static final String XML_NAME = "figure";

	public static final String ATTR_ROLE = "role";
	public static final String ATTR_KIND = "kind";
	public static final String KIND_PLANE = "plane";
	public static final String KIND_LINE_SHAPE = "lineShape";

	public EOFigure() {
		super(XML_NAME, null);
	}

	public EOFigure(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public List<EOPoint> getPoints() {
		return getChildren(EOPoint.class);
	}

	public List<EOGraphicalSupplement> getGraphicalSupplements() {
		return getChildren(EOGraphicalSupplement.class);
	}

	public List<EOAnchoring> getAnchorings() {
		return getChildren(EOAnchoring.class);
	}

	<T> List<T> getChildren(Class<T> type) {
		List<T> children = new ArrayList<T>();
		for (EncodableObjectBase child : getChilds()) {
			if (type.isInstance(child)) {
				children.add(type.cast(child));
			}
		}
		return children;
	}
}
