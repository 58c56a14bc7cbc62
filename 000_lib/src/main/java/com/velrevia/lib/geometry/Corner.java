package com.velrevia.lib.geometry;

/**
 * A point of an outline whose corner is rounded with a radius. Without a given radius the corner
 * is rounded as far as the adjoining lines allow (an infinite radius).
 */
public class Corner extends Point {

	private final double radius;


	public Corner(Point position) {
		this(position, Double.POSITIVE_INFINITY);
	}

	public Corner(Point position, double radius) {
		super(position.x, position.y);
		this.radius = radius;
	}

	public double getRadius() {
		return this.radius;
	}

	public boolean isRadiusInfinite() {
		return Double.isInfinite(this.radius);
	}

	public boolean equals(Object object) {
		return super.equals(object) && object instanceof Corner && Double.compare(this.radius, ((Corner) object).radius) == 0;
	}

	public int hashCode() {
		return super.hashCode() * 31 + Double.hashCode(this.radius);
	}
}
