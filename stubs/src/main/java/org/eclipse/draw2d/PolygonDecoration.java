/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * An arrow head at an end of a connection, filled with the line colour; its scale gives its length
 * and half width in pixels.
 */
public class PolygonDecoration extends Figure {

	private int length = 7;
	private int halfWidth = 3;

	public void setScale(int length, int halfWidth) {
		this.length = length;
		this.halfWidth = halfWidth;
	}

	/**
	 * Draws the head with its tip at the given point, pointing away from the reference point.
	 */
	void paintHead(Graphics graphics, int tipX, int tipY, int fromX, int fromY) {
		double angle = Math.atan2(tipY - fromY, tipX - fromX);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		int baseX = (int) Math.round(tipX - this.length * cos);
		int baseY = (int) Math.round(tipY - this.length * sin);
		int[] points = { tipX, tipY, (int) Math.round(baseX - this.halfWidth * sin), (int) Math.round(baseY + this.halfWidth * cos),
				(int) Math.round(baseX + this.halfWidth * sin), (int) Math.round(baseY - this.halfWidth * cos) };
		graphics.fillPolygon(points);
	}
}
