/*
 * Static helpers for figure outlines: the nearest point on a polyline or polygon by clamped
 * projection onto each segment, Euclidean distance, and an even-odd point-in-polygon test.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;

/**
 * Distances between points and the outlines of figures.
 */
public class FigureGeometry {

	private FigureGeometry() {
	}

	/**
	 * The point of the outline nearest to the given point; null for no points.
	 */
	public static Point getNearestOutlinePoint(Points points, boolean closed, Point point) {
		if (points.isEmpty()) {
			return null;
		}
		if (points.size() == 1) {
			return points.get(0);
		}
		Point nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// A closed outline also has the segment from the last point back to the first, reached
		// through the modulo below. For example, four corners give four segments when closed and
		// three when open.
		int lineCount = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < lineCount; i++) {
			Point candidate = getNearestLinePoint(points.get(i), points.get((i + 1) % points.size()), point);
			double distance = getDistance(candidate, point);
			if (distance < nearestDistance) {
				nearest = candidate;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	public static Point getNearestLinePoint(Point start, Point end, Point point) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double lengthSquare = dx * dx + dy * dy;
		if (lengthSquare == 0) {
			return start;
		}
		double t = ((point.x - start.x) * dx + (point.y - start.y) * dy) / lengthSquare;
		// t is the position along the segment, and clamping keeps the result on it. Example: start
		// (0,0), end (10,0), point (15,4) give t 1.5, which clamps to 1 and yields (10,0).
		t = Math.max(0, Math.min(1, t));
		return new Point(start.x + t * dx, start.y + t * dy);
	}

	public static double getDistance(Point point1, Point point2) {
		return Math.hypot(point1.x - point2.x, point1.y - point2.y);
	}

	/**
	 * Whether the point lies inside the closed polygon.
	 */
	public static boolean contains(Points points, Point point) {
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Point pi = points.get(i);
			Point pj = points.get(j);
			// Counts edges crossed by a ray running right from the point. Edges with both ends on
			// the same side of its y are skipped, which also keeps the division from hitting zero.
			if ((pi.y > point.y) != (pj.y > point.y) && point.x < (pj.x - pi.x) * (point.y - pi.y) / (pj.y - pi.y) + pi.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
