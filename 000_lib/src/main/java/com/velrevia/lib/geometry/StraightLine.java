package com.velrevia.lib.geometry;

/**
 * An infinite straight line through a point in a direction.
 */
public class StraightLine {

	private final Point point;
	private final GeoVector direction;


	public StraightLine(Point point, Direction direction) {
		this.point = point;
		this.direction = direction.getUnitVector();
	}

	public StraightLine(Point point1, Point point2) {
		this.point = point1;
		this.direction = new GeoVector(point1, point2);
	}

	/**
	 * The point where both lines meet; null if they are parallel.
	 */
	public Point getInterceptPoint(StraightLine line) {
		double denominator = this.direction.x * line.direction.y - this.direction.y * line.direction.x;
		if (Geo.isZero(denominator)) {
			return null;
		}
		double t = ((line.point.x - this.point.x) * line.direction.y - (line.point.y - this.point.y) * line.direction.x) / denominator;
		return new Point(this.point.x + t * this.direction.x, this.point.y + t * this.direction.y);
	}
}
