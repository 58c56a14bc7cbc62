package com.velrevia.lib.geometry;

/**
 * An immutable direction, as an angle in degrees counterclockwise from the x axis as seen on a
 * screen (whose y axis points down).
 */
public class Direction {

	public static final Direction ANGLE_0 = new Direction(0);
	public static final Direction ANGLE_45 = new Direction(45);
	public static final Direction ANGLE_90 = new Direction(90);
	public static final Direction ANGLE_180 = new Direction(180);
	public static final Direction ANGLE_minus45 = new Direction(-45);
	public static final Direction ANGLE_minus90 = new Direction(-90);

	private final double angle;


	public Direction(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return this.angle;
	}

	/**
	 * The angle rounded to whole degrees.
	 */
	public int toInteger() {
		return (int) Math.round(this.angle);
	}

	/**
	 * A vector of length 1 in this direction.
	 */
	public GeoVector getUnitVector() {
		double radians = Math.toRadians(this.angle);
		return new GeoVector(Math.cos(radians), -Math.sin(radians));
	}

	public boolean equals(Object object) {
		return object instanceof Direction && Double.compare(this.angle, ((Direction) object).angle) == 0;
	}

	public int hashCode() {
		return Double.hashCode(this.angle);
	}
}
