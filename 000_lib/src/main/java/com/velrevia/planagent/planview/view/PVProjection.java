/*
 * Places a projection once, at construction: its position in the given area is fixed then, and
 * both bounds and painting use that position.
 */
package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

/**
 * A projection placed in the projection area of a plan element.
 */
public class PVProjection extends PVPlanViewPart {

	private final IProjection projection;
	private final Point position;

	public PVProjection(IProjection projection, Rectangle projectionArea) {
		this.projection = projection;
		this.position = projection.getPosition(projectionArea);
	}

	public Rectangle calculateBounds() {
		// The boundary is relative to the projection's position, so it is moved by it.
		return this.projection.getBoundary().move(new GeoVector(this.position));
	}

	public void paint(Device device) {
		this.projection.paint(device, this.position);
	}
}
