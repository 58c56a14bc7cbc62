/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d.geometry;

public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle rectangle) {
		this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	public Point getLocation() {
		return new Point(this.x, this.y);
	}

	public Dimension getSize() {
		return new Dimension(this.width, this.height);
	}

	public int right() {
		return this.x + this.width;
	}

	public int bottom() {
		return this.y + this.height;
	}

	public boolean contains(int px, int py) {
		return px >= this.x && py >= this.y && px < this.x + this.width && py < this.y + this.height;
	}

	/**
	 * Grows this rectangle to hold the other one.
	 */
	public Rectangle union(Rectangle other) {
		int right = Math.max(right(), other.right());
		int bottom = Math.max(bottom(), other.bottom());
		this.x = Math.min(this.x, other.x);
		this.y = Math.min(this.y, other.y);
		this.width = right - this.x;
		this.height = bottom - this.y;
		return this;
	}
}
