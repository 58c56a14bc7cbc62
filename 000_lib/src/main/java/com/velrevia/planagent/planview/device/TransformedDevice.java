/*
 * Forwards each drawing call to a target device after mapping its coordinates, so a part drawn in
 * its own millimetres lands scaled and moved there. Points, rectangle corners and clip areas take
 * the full mapping. Line thickness and text line height are only multiplied by the scale, as
 * lengths take no offset. Colours, styles and images pass through unchanged.
 */
package com.velrevia.planagent.planview.device;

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
 * Draws onto another device, scaled and then moved: a point p lands at p * scale + offset.
 */
public class TransformedDevice extends Device {

	private final Device target;
	private final double scale;
	private final double offsetX;
	private final double offsetY;

	public TransformedDevice(Device target, double scale, double offsetX, double offsetY) {
		this.target = target;
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	private Point transform(Point point) {
		// E.g. scale 2 and offset 10, 5 send point 3, 4 to 16, 13.
		return new Point(point.x * this.scale + this.offsetX, point.y * this.scale + this.offsetY);
	}

	private Points transform(Points points) {
		Points transformed = new Points();
		for (Point point : points) {
			transformed.add(transform(point));
		}
		return transformed;
	}

	private Rectangle transform(Rectangle rectangle) {
		// For a positive scale, mapping the two corners gives the exact mapped rectangle, since
		// the mapping does not turn it.
		return new Rectangle(transform(rectangle.upperLeft), transform(rectangle.lowerRight));
	}

	public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
		this.target.drawPolyline(transform(points), closed, color, lineStyle, lineThicknessInMM * this.scale);
	}

	public void fillPolygon(Points points, FillColor fillColor) {
		this.target.fillPolygon(transform(points), fillColor);
	}

	public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
		this.target.drawText(text, transform(upperLeft), textStyle, textLineHeightInMM * this.scale, color);
	}

	public void drawImage(IImageData imageData, Rectangle boundsInMM) {
		this.target.drawImage(imageData, transform(boundsInMM));
	}

	public void setClipping(Rectangle clippingInMM) {
		// Null still means no clipping and is passed on as null.
		this.target.setClipping(clippingInMM == null ? null : transform(clippingInMM));
	}
}
