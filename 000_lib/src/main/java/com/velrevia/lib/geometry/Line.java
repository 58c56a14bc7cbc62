/*
 * Models a segment by its two end points, deriving its length and midpoint from them.
 */
package com.velrevia.lib.geometry;

/**
 * An immutable line segment.
 */
public class Line {

	public final Point start;
	public final Point end;


	public Line(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Compares the ends within Geo's tolerance, not exactly.
	 */
	public boolean isZeroLengthLine() {
		return this.start.equalsPoint(this.end);
	}

	public double getLength() {
		return this.start.getDistance(this.end);
	}

	public Point getCenter() {
		return new Point((this.start.x + this.end.x) / 2, (this.start.y + this.end.y) / 2);
	}
}
