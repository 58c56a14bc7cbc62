package com.velrevia.lib.geometry;

/**
 * An immutable displacement in the plane.
 */
public class GeoVector {

	public final double dx;
	public final double dy;


	public GeoVector(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * The vector from the origin to the point.
	 */
	public GeoVector(Point point) {
		this(point.x, point.y);
	}

	/**
	 * The vector from one point to another.
	 */
	public GeoVector(Point from, Point to) {
		this(to.x - from.x, to.y - from.y);
	}

	public double getLength() {
		return Math.hypot(this.dx, this.dy);
	}

	/**
	 * The angle of this vector in degrees, counterclockwise from the x axis as seen on a screen
	 * (whose y axis points down), in the range (-180, 180].
	 */
	public double getAngle() {
		return Math.toDegrees(Math.atan2(-this.dy, this.dx));
	}

	public GeoVector scale(double factor) {
		return new GeoVector(this.dx * factor, this.dy * factor);
	}

	/**
	 * The angle, in degrees, of the vector from one point to another.
	 */
	public static double getDifferenceVectorAngle(Point from, Point to) {
		return new GeoVector(from, to).getAngle();
	}

	public boolean equals(Object object) {
		if (!(object instanceof GeoVector)) {
			return false;
		}
		GeoVector vector = (GeoVector) object;
		return Double.compare(this.dx, vector.dx) == 0 && Double.compare(this.dy, vector.dy) == 0;
	}

	public int hashCode() {
		return Double.hashCode(this.dx) * 31 + Double.hashCode(this.dy);
	}

	public String toString() {
		return "[" + this.dx + ", " + this.dy + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
