/*
 * One shared instance maps each old supplement point from the old figure bounds into the new ones,
 * scaling the two axes separately.
 */
package com.velrevia.planagent.planmodel.routing;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;

/**
 * Stretches the area of the supplement as the figure was stretched.
 */
public class ScalingResizeSupplementRouter extends AbstractResizeSupplementRouter {

	private static final ScalingResizeSupplementRouter instance = new ScalingResizeSupplementRouter();

	public static ScalingResizeSupplementRouter getInstance() {
		return instance;
	}

	protected Points calculateArea(Points oldArea, Rectangle oldFigureBounds, Rectangle newFigureBounds) {
		// A zero old extent would divide by zero, so that axis is only shifted, not scaled. For
		// example, an old width of 10 and a new width of 25 give a scale of 2.5.
		double scaleX = oldFigureBounds.w() == 0 ? 1 : newFigureBounds.w() / oldFigureBounds.w();
		double scaleY = oldFigureBounds.h() == 0 ? 1 : newFigureBounds.h() / oldFigureBounds.h();
		Points newArea = new Points();
		for (Point point : oldArea) {
			// The point keeps its scaled offset from the bounds' x and y. With an old x of 0, a
			// point at 4, a new x of 10 and a scale of 2.5, the new x is 20.
			newArea.add(new Point(newFigureBounds.x() + (point.x - oldFigureBounds.x()) * scaleX, newFigureBounds.y() + (point.y - oldFigureBounds.y()) * scaleY));
		}
		return newArea;
	}
}
