package com.velrevia.lib.geometry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A sequence of points, e.g. the outline of a figure.
 */
public class Points extends ArrayList<Point> {

	private static final long serialVersionUID = 1L;


	public Points() {
		super();
	}

	public Points(Collection<? extends Point> points) {
		super(points);
	}

	/**
	 * The smallest rectangle holding all points; null if there are none.
	 */
	public Rectangle getBounds() {
		if (isEmpty()) {
			return null;
		}
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (Point point : this) {
			minX = Math.min(minX, point.x);
			minY = Math.min(minY, point.y);
			maxX = Math.max(maxX, point.x);
			maxY = Math.max(maxY, point.y);
		}
		return new Rectangle(new Point(minX, minY), new Point(maxX, maxY));
	}

	public Points move(GeoVector vector) {
		Points moved = new Points();
		for (Point point : this) {
			moved.add(point.move(vector));
		}
		return moved;
	}
}
