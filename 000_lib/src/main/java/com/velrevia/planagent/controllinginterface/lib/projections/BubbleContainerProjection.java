/*
 * Lays out several projections in one row, aligned to the upper right of the area, with a fixed
 * gap between neighbours. getBoundary and paint walk the array in the same order with the same
 * widths and gap. This keeps the painted bubbles within the reported boundary.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

/**
 * Projections in a row at the upper right, one beside the other.
 */
public class BubbleContainerProjection extends AbstractProjection {

	private static final double GAP = 0.5;

	private final IProjection[] bubbles;

	public BubbleContainerProjection(IProjection[] bubbles) {
		super(new Alignment(Alignment.RIGHT, Alignment.TOP));
		this.bubbles = bubbles;
		// The cast passes the array as a single argument instead of spreading it into the varargs.
		setArguments((Object) bubbles);
	}

	public Rectangle getBoundary() {
		double width = 0;
		double height = 0;
		for (IProjection bubble : this.bubbles) {
			Rectangle boundary = bubble.getBoundary();
			// The gap is added only once the running width is above zero, so widths 4.5 and 6 give
			// 4.5 + 0.5 + 6 = 11.
			width += boundary.w() + (width > 0 ? GAP : 0);
			height = Math.max(height, boundary.h());
		}
		return rectangle(0, 0, width, height);
	}

	public void paint(Device device, Point position) {
		double x = position.x;
		for (IProjection bubble : this.bubbles) {
			Rectangle boundary = bubble.getBoundary();
			// Subtracting the bubble's own boundary origin puts its top-left corner at x.
			bubble.paint(device, new Point(x - boundary.x(), position.y - boundary.y()));
			x += boundary.w() + GAP;
		}
	}
}
