package com.velrevia.lib.geometry;

/**
 * An immutable axis-parallel rectangle, given by its upper left and lower right corners (the y
 * axis pointing down).
 */
public class Rectangle {

	public final Point upperLeft;
	public final Point lowerRight;


	/**
	 * Any two opposite corners may be given.
	 */
	public Rectangle(Point corner, Point oppositeCorner) {
		this.upperLeft = new Point(Math.min(corner.x, oppositeCorner.x), Math.min(corner.y, oppositeCorner.y));
		this.lowerRight = new Point(Math.max(corner.x, oppositeCorner.x), Math.max(corner.y, oppositeCorner.y));
	}

	public Rectangle(Point upperLeft, Dimension dimension) {
		this(upperLeft, new Point(upperLeft.x + dimension.width, upperLeft.y + dimension.height));
	}

	public Rectangle(double x, double y, Dimension dimension) {
		this(new Point(x, y), dimension);
	}

	public double x() {
		return this.upperLeft.x;
	}

	public double y() {
		return this.upperLeft.y;
	}

	public double w() {
		return this.lowerRight.x - this.upperLeft.x;
	}

	public double h() {
		return this.lowerRight.y - this.upperLeft.y;
	}

	public Dimension getDimension() {
		return new Dimension(w(), h());
	}

	public Point getCenter() {
		return new Point((this.upperLeft.x + this.lowerRight.x) / 2, (this.upperLeft.y + this.lowerRight.y) / 2);
	}

	public Rectangle move(GeoVector vector) {
		return new Rectangle(this.upperLeft.move(vector), this.lowerRight.move(vector));
	}

	/**
	 * Scales all coordinates by the factor, i.e. about the origin.
	 */
	public Rectangle scale(double factor) {
		return new Rectangle(new Point(this.upperLeft.x * factor, this.upperLeft.y * factor), new Point(this.lowerRight.x * factor, this.lowerRight.y * factor));
	}

	/**
	 * The smallest rectangle holding this one and the given one; a null rectangle is ignored.
	 */
	public Rectangle union(Rectangle rectangle) {
		if (rectangle == null) {
			return this;
		}
		return new Rectangle(new Point(Math.min(this.upperLeft.x, rectangle.upperLeft.x), Math.min(this.upperLeft.y, rectangle.upperLeft.y)),
				new Point(Math.max(this.lowerRight.x, rectangle.lowerRight.x), Math.max(this.lowerRight.y, rectangle.lowerRight.y)));
	}

	/**
	 * This rectangle grown by the insets on each side.
	 */
	public Rectangle expand(Insets insets) {
		return new Rectangle(new Point(this.upperLeft.x - insets.left, this.upperLeft.y - insets.top),
				new Point(this.lowerRight.x + insets.right, this.lowerRight.y + insets.bottom));
	}

	/**
	 * The rectangle grown by the same inset on every side.
	 */
	public Rectangle expand(double inset) {
		return expand(new Insets(inset));
	}

	public boolean contains(Point point) {
		return point.x > this.upperLeft.x - Geo.EPSILON && point.x < this.lowerRight.x + Geo.EPSILON
				&& point.y > this.upperLeft.y - Geo.EPSILON && point.y < this.lowerRight.y + Geo.EPSILON;
	}

	/**
	 * The four corners, clockwise from the upper left one.
	 */
	public Points toPoints() {
		Points points = new Points();
		points.add(this.upperLeft);
		points.add(new Point(this.lowerRight.x, this.upperLeft.y));
		points.add(this.lowerRight);
		points.add(new Point(this.upperLeft.x, this.lowerRight.y));
		return points;
	}

	public boolean equals(Object object) {
		if (!(object instanceof Rectangle)) {
			return false;
		}
		Rectangle rectangle = (Rectangle) object;
		return this.upperLeft.equals(rectangle.upperLeft) && this.lowerRight.equals(rectangle.lowerRight);
	}

	public int hashCode() {
		return this.upperLeft.hashCode() * 31 + this.lowerRight.hashCode();
	}

	public String toString() {
		return "[" + this.upperLeft + " - " + this.lowerRight + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
