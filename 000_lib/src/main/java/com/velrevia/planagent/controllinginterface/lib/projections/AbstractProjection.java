package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

/**
 * A projection placed in the projection area of a plan element by an alignment, drawn relative to
 * its position.
 */
abstract class AbstractProjection implements IProjection {

	static final TextStyle DEFAULT_TEXT_STYLE = new TextStyle("Arial"); //$NON-NLS-1$
	static final double DEFAULT_TEXT_HEIGHT = 3.0;
	static final double LINE_THICKNESS = 0.25;

	private final Alignment alignment;
	private Object[] arguments = new Object[0];

	AbstractProjection(Alignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * Keeps the arguments the projection is made of, in the order of its constructor, so that it
	 * can be written as data and made again (DTProjection).
	 */
	void setArguments(Object... arguments) {
		this.arguments = arguments;
	}

	Object[] getArguments() {
		return this.arguments;
	}

	/**
	 * Aligned within the area: at the left, in the centre or at the right, at the top, in the
	 * middle or at the bottom of it.
	 */
	public Point getPosition(Rectangle projectionArea) {
		Rectangle boundary = getBoundary();
		double x = projectionArea.x() + this.alignment.getHorizontalOffset(projectionArea.w() - boundary.w()) - boundary.x();
		double y = projectionArea.y() + this.alignment.getVerticalOffset(projectionArea.h() - boundary.h()) - boundary.y();
		return new Point(x, y);
	}

	static Rectangle rectangle(double x, double y, double w, double h) {
		return new Rectangle(new Point(x, y), new Point(x + w, y + h));
	}

	static void drawBox(Device device, Rectangle box, FillColor fill, Color line) {
		Points points = box.toPoints();
		if (fill != null) {
			device.fillPolygon(points, fill);
		}
		if (line != null) {
			device.drawPolyline(points, true, line, LineStyle.SOLID, LINE_THICKNESS);
		}
	}

	static Points ellipse(Rectangle box) {
		Points points = new Points();
		for (int i = 0; i < 24; i++) {
			double angle = 2 * Math.PI * i / 24;
			points.add(new Point(box.x() + box.w() / 2 * (1 + Math.cos(angle)), box.y() + box.h() / 2 * (1 + Math.sin(angle))));
		}
		return points;
	}

	/**
	 * Draws the text centred in the box.
	 */
	static void drawCenteredText(Device device, String text, Rectangle box, TextStyle textStyle, double height, Color color) {
		double length = Device.calculateTextLength(text, textStyle, height);
		device.drawText(text, new Point(box.x() + (box.w() - length) / 2, box.y() + (box.h() - height) / 2), textStyle, height, color);
	}

	static double textLength(String text, TextStyle textStyle, double height) {
		return Device.calculateTextLength(text, textStyle, height);
	}
}
