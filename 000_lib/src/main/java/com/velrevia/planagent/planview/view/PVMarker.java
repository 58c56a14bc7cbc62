package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.lib.graphics.linestyles.LineStyle;

/**
 * A line marker, such as an arrow head, with its tip at a position.
 */
public class PVMarker extends PVPlanViewPart {

	/**
	 * How long a marker of size 1 is along its line, in the units of the view.
	 */
	public static final double LENGTH_PER_SIZE = 4.0;

	private static final double MARKER_LINE_THICKNESS = 0.25;

	private Point position = Point.ORIGIN;
	private LineMarker lineMarker = LineMarker.NONE;
	private Color lineColor = Color.BLACK;
	private FillColor fillColor = FillColor.BLACK;
	private double size = 1;
	private double angle;

	public void setPosition(Point position) {
		this.position = position;
	}

	/**
	 * @param angle the direction the line ends in, in degrees counterclockwise from the x axis
	 */
	public void setMarkerStyle(LineMarker lineMarker, Color lineColor, FillColor fillColor, double size, double angle) {
		this.lineMarker = lineMarker;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.size = size;
		this.angle = angle;
	}

	private Points getOutline() {
		return this.lineMarker.getOutline(this.position, this.angle, this.size * LENGTH_PER_SIZE);
	}

	public Rectangle calculateBounds() {
		if (this.lineMarker == null || this.lineMarker == LineMarker.NONE) {
			return null;
		}
		Points outline = getOutline();
		return outline.isEmpty() ? null : outline.getBounds();
	}

	public void paint(Device device) {
		if (this.lineMarker == null || this.lineMarker == LineMarker.NONE) {
			return;
		}
		Points outline = getOutline();
		if (this.lineMarker.isClosed() && this.lineMarker.isFilled()) {
			device.fillPolygon(outline, this.fillColor == null ? new FillColor(this.lineColor) : this.fillColor);
		}
		device.drawPolyline(outline, this.lineMarker.isClosed(), this.lineColor, LineStyle.SOLID, MARKER_LINE_THICKNESS);
	}
}
