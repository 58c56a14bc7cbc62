package com.velrevia.lib.geometry;

/**
 * A rectangle turned about its center by a direction.
 */
public class TurnedRectangle {

	private final Rectangle rectangle;
	private final Direction direction;


	public TurnedRectangle(Rectangle rectangle, Direction direction) {
		this.rectangle = rectangle;
		this.direction = direction;
	}

	/**
	 * @param angle the angle in degrees, counterclockwise
	 */
	public TurnedRectangle(Rectangle rectangle, double angle) {
		this(rectangle, new Direction(angle));
	}

	/**
	 * The rectangle before it is turned.
	 */
	public Rectangle getRectangle() {
		return this.rectangle;
	}

	public Direction getDirection() {
		return this.direction;
	}

	/**
	 * The four corners after turning, clockwise from the turned upper left one.
	 */
	public Points toPoints() {
		Point center = this.rectangle.getCenter();
		double radians = Math.toRadians(this.direction.getAngle());
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		Points turned = new Points();
		for (Point corner : this.rectangle.toPoints()) {
			double dx = corner.x - center.x;
			double dy = corner.y - center.y;
			// counterclockwise on a screen, whose y axis points down
			turned.add(new Point(center.x + dx * cos + dy * sin, center.y - dx * sin + dy * cos));
		}
		return turned;
	}

	public Rectangle getBounds() {
		return toPoints().getBounds();
	}
}
