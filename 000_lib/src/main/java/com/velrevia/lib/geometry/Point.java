/*
 * Represents an immutable point with exact equality for hashing and a separate tolerant
 * comparison; move and getDistance derive new values without changing this one.
 */
package com.velrevia.lib.geometry;

/**
 * An immutable point of the plane.
 */
public class Point {

	public static final Point ORIGIN = new Point(0, 0);

	public final double x;
	public final double y;


	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point move(GeoVector vector) {
		return new Point(this.x + vector.x, this.y + vector.y);
	}

	public double getDistance(Point point) {
		return Math.hypot(point.x - this.x, point.y - this.y);
	}

	/**
	 * True if both coordinates are equal within Geo's tolerance.
	 */
	public boolean equalsPoint(Point point) {
		// For example (0, 0) and (1e-11, 0) match here, yet equals treats them as different; a
		// null point gives false.
		return point != null && Geo.equals(this.x, point.x) && Geo.equals(this.y, point.y);
	}

	public boolean equals(Object object) {
		if (!(object instanceof Point)) {
			return false;
		}
		Point point = (Point) object;
		return Double.compare(this.x, point.x) == 0 && Double.compare(this.y, point.y) == 0;
	}

	/**
	 * Consistent with equals, not with equalsPoint.
	 */
	public int hashCode() {
		return Double.hashCode(this.x) * 31 + Double.hashCode(this.y);
	}

	public String toString() {
		return "(" + this.x + ", " + this.y + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
