package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parts drawn one over the other, the first at the bottom. A view may stand for an element of
 * the model, named by its root.
 */
public class PVView extends PVPlanViewPart {

	private final List<PVPlanViewPart> children = new ArrayList<PVPlanViewPart>();
	private PVPlanViewPart root;
	private String elementName;
	private String elementTypeID;
	private String elementID;
	private Object elementLink;

	public void addChild(PVPlanViewPart child) {
		this.children.add(child);
	}

	public List<PVPlanViewPart> getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	/**
	 * Makes the view stand for an element of the model.
	 *
	 * @param root the part marking the element, e.g. as the area of a link
	 */
	public void setRoot(PVPlanViewPart root, String elementName, String elementTypeID, String elementID, Object elementLink) {
		this.root = root;
		this.elementName = elementName;
		this.elementTypeID = elementTypeID;
		this.elementID = elementID;
		this.elementLink = elementLink;
	}

	public PVPlanViewPart getRoot() {
		return this.root;
	}

	public String getElementName() {
		return this.elementName;
	}

	public String getElementTypeID() {
		return this.elementTypeID;
	}

	public String getElementID() {
		return this.elementID;
	}

	public Object getElementLink() {
		return this.elementLink;
	}

	public Rectangle calculateBounds() {
		Rectangle bounds = null;
		for (PVPlanViewPart child : this.children) {
			bounds = union(bounds, child.calculateBounds());
		}
		return bounds;
	}

	public void paint(Device device) {
		for (PVPlanViewPart child : this.children) {
			child.paint(device);
		}
	}
}
