/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d.geometry;

public class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point getTranslated(int dx, int dy) {
		return new Point(this.x + dx, this.y + dy);
	}

	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).x == this.x && ((Point) o).y == this.y;
	}

	public int hashCode() {
		return this.x * 31 + this.y;
	}
}
