/*
 * Draws a yellow triangle of SIZE by SIZE with a black outline and an exclamation mark. It has no
 * constructor arguments, so it is stored by its kind alone.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.linestyles.LineStyle;

/**
 * A yellow warning triangle with an exclamation mark at the upper right.
 */
public class WarningSignProjection extends AbstractProjection {

	private static final double SIZE = 5.0;

	public WarningSignProjection() {
		super(new Alignment(Alignment.RIGHT, Alignment.TOP));
	}

	public Rectangle getBoundary() {
		return rectangle(0, 0, SIZE, SIZE);
	}

	public void paint(Device device, Point position) {
		Points triangle = new Points();
		// The apex sits at the top middle, followed by the lower right and lower left corners, and
		// the outline closes back to the apex.
		triangle.add(new Point(position.x + SIZE / 2, position.y));
		triangle.add(new Point(position.x + SIZE, position.y + SIZE));
		triangle.add(new Point(position.x, position.y + SIZE));
		device.fillPolygon(triangle, new FillColor(255, 220, 0));
		device.drawPolyline(triangle, true, Color.BLACK, LineStyle.SOLID, LINE_THICKNESS);
		// The mark sits in the lower 70 % of the box at 60 % of SIZE, within the wider part of the
		// triangle.
		drawCenteredText(device, "!", rectangle(position.x, position.y + SIZE * 0.3, SIZE, SIZE * 0.7), DEFAULT_TEXT_STYLE, SIZE * 0.6, Color.BLACK); //$NON-NLS-1$
	}
}
