package com.velrevia.lib.geometry;

/**
 * An immutable displacement in the plane.
 */
public class GeoVector {

	public final double x;
	public final double y;


	public GeoVector(double x, double y) {
		this.x = x;
		this.y = y;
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
		return Math.hypot(this.x, this.y);
	}

	/**
	 * The angle of this vector in degrees, counterclockwise from the x axis as seen on a screen
	 * (whose y axis points down), in the range (-180, 180].
	 */
	public double getAngle() {
		return Math.toDegrees(Math.atan2(-this.y, this.x));
	}

	public GeoVector scale(double factor) {
		return new GeoVector(this.x * factor, this.y * factor);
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
		return Double.compare(this.x, vector.x) == 0 && Double.compare(this.y, vector.y) == 0;
	}

	public int hashCode() {
		return Double.hashCode(this.x) * 31 + Double.hashCode(this.y);
	}

	public String toString() {
		return "[" + this.x + ", " + this.y + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
