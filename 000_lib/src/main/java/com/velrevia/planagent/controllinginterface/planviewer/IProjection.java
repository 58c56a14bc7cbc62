package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;

/**
 * Information a module shows at a plan element, such as a counter, a text or a progress bar, in
 * millimetres.
 */
public interface IProjection {

	/**
	 * Where the projection is placed for the projection area of a plan element.
	 */
	Point getPosition(Rectangle projectionArea);

	/**
	 * The area the projection covers, relative to its position.
	 */
	Rectangle getBoundary();

	void paint(Device device, Point position);
}
