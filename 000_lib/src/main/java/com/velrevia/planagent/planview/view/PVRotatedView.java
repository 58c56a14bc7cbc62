/*
 * Wraps a view and paints it through an inner device that turns each coordinate before passing the
 * call to the real device. Sine and cosine are computed once, in the constructor. Text positions
 * turn, but line heights and styles stay the same. Images and clip areas become the upright
 * bounding box of their turned points.
 */
package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * A view turned clockwise by an angle about the origin. Lines and areas turn; texts and images
 * keep upright at their turned places.
 */
public class PVRotatedView extends PVPlanViewPart {

	private final PVPlanViewPart view;
	private final double cos;
	private final double sin;

	/**
	 * @param angle in degrees, clockwise
	 */
	public PVRotatedView(PVPlanViewPart view, double angle) {
		this.view = view;
		double radians = Math.toRadians(angle);
		this.cos = Math.cos(radians);
		this.sin = Math.sin(radians);
	}

	Point rotate(Point point) {
		// E.g. at 90 degrees, cos 0 and sin 1 send point 1, 0 to 0, 1.
		return new Point(point.x * this.cos - point.y * this.sin, point.x * this.sin + point.y * this.cos);
	}

	Points rotate(Points points) {
		Points rotated = new Points();
		for (Point point : points) {
			rotated.add(rotate(point));
		}
		return rotated;
	}

	Rectangle rotate(Rectangle rectangle) {
		// The rectangle's points are turned and their bounding box taken, so the result grows at
		// angles that are not multiples of 90 degrees.
		return rotate(rectangle.toPoints()).getBounds();
	}

	public Rectangle calculateBounds() {
		Rectangle bounds = this.view.calculateBounds();
		// These bounds turn the child's bounding box, not its content, so they may be larger than
		// the turned drawing.
		return bounds == null ? null : rotate(bounds);
	}

	public void paint(final Device device) {
		this.view.paint(new Device() {
			public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
				device.drawPolyline(rotate(points), closed, color, lineStyle, lineThicknessInMM);
			}

			public void fillPolygon(Points points, FillColor fillColor) {
				device.fillPolygon(rotate(points), fillColor);
			}

			public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
				device.drawText(text, rotate(upperLeft), textStyle, textLineHeightInMM, color);
			}

			public void drawImage(IImageData imageData, Rectangle boundsInMM) {
				device.drawImage(imageData, rotate(boundsInMM));
			}

			public void setClipping(Rectangle clippingInMM) {
				device.setClipping(clippingInMM == null ? null : rotate(clippingInMM));
			}
		});
	}
}
