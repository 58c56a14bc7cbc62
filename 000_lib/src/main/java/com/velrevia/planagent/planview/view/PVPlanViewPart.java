package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;

/**
 * A part of what a plan view draws, in the millimetres of the plan.
 */
public abstract class PVPlanViewPart {

	/**
	 * The area the part covers; null if it draws nothing.
	 */
	public abstract Rectangle calculateBounds();

	public abstract void paint(Device device);

	static Rectangle union(Rectangle bounds, Rectangle more) {
		if (more == null) {
			return bounds;
		}
		return bounds == null ? more : bounds.union(more);
	}
}
