package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;

/**
 * Outlines with rounded corners, the arcs made of short lines.
 */
class Outlines {

	private static final int ARC_SEGMENTS = 8;

	private Outlines() {
	}

	/**
	 * Rounds each corner by its own radius if it is a Corner, else by the given radius. A radius
	 * is cut to half the shorter of the two lines at the corner; an infinite one is that long.
	 */
	static Points round(Points points, boolean closed, double radius) {
		if (points.size() < 3) {
			return points;
		}
		Points rounded = new Points();
		int count = points.size();
		for (int i = 0; i < count; i++) {
			Point point = points.get(i);
			boolean end = !closed && (i == 0 || i == count - 1);
			double cornerRadius = radius;
			if (point instanceof Corner) {
				cornerRadius = ((Corner) point).isRadiusInfinite() ? Double.MAX_VALUE : ((Corner) point).getRadius();
			}
			if (end || cornerRadius <= 0) {
				rounded.add(new Point(point.x, point.y));
				continue;
			}
			Point previous = points.get((i + count - 1) % count);
			Point next = points.get((i + 1) % count);
			double toPrevious = point.getDistance(previous);
			double toNext = point.getDistance(next);
			double cut = Math.min(cornerRadius, Math.min(toPrevious, toNext) / 2);
			if (cut <= 0) {
				rounded.add(new Point(point.x, point.y));
				continue;
			}
			Point start = new Point(point.x + (previous.x - point.x) * cut / toPrevious, point.y + (previous.y - point.y) * cut / toPrevious);
			Point stop = new Point(point.x + (next.x - point.x) * cut / toNext, point.y + (next.y - point.y) * cut / toNext);
			for (int s = 0; s <= ARC_SEGMENTS; s++) {
				double t = (double) s / ARC_SEGMENTS;
				double a = (1 - t) * (1 - t);
				double b = 2 * (1 - t) * t;
				double c = t * t;
				rounded.add(new Point(a * start.x + b * point.x + c * stop.x, a * start.y + b * point.y + c * stop.y));
			}
		}
		return rounded;
	}
}
