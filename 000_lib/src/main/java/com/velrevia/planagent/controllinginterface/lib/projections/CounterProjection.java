/*
 * Draws a short label, usually a number, inside a filled elliptical bubble with a black outline
 * and white text, aligned to the upper right of the area. The height of the bubble is fixed, and
 * its width grows with the text.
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
 * A number or short text in a coloured bubble at the upper right.
 */
public class CounterProjection extends AbstractProjection {

	private static final double HEIGHT = 4.5;
	private static final Color DEFAULT_COLOR = new Color(255, 140, 0);

	private final String text;
	private final Color color;

	public CounterProjection(int value) {
		this(Integer.toString(value), DEFAULT_COLOR);
	}

	public CounterProjection(int value, Color color) {
		this(Integer.toString(value), color);
	}

	public CounterProjection(String text, Color color) {
		super(new Alignment(Alignment.RIGHT, Alignment.TOP));
		// The arguments are kept before nulls are replaced, so they hold exactly what the caller
		// passed.
		setArguments(text, color);
		// A null text draws an empty bubble, and a null color falls back to the default.
		this.text = text == null ? "" : text; //$NON-NLS-1$
		this.color = color == null ? DEFAULT_COLOR : color;
	}

	public Rectangle getBoundary() {
		// The text is measured at 0.6 of the height and padded by that same 2.7, and the bubble is
		// never narrower than its height of 4.5. For example, a text length of 2.0 gives max(4.5,
		// 2.0 + 2.7) = 4.7.
		double width = Math.max(HEIGHT, textLength(this.text, DEFAULT_TEXT_STYLE, HEIGHT * 0.6) + HEIGHT * 0.6);
		return rectangle(0, 0, width, HEIGHT);
	}

	public void paint(Device device, Point position) {
		Rectangle boundary = getBoundary();
		// The box is rebuilt at the given position because getBoundary always starts at the
		// origin.
		Rectangle box = rectangle(position.x, position.y, boundary.w(), boundary.h());
		Points bubble = ellipse(box);
		device.fillPolygon(bubble, new FillColor(this.color));
		device.drawPolyline(bubble, true, Color.BLACK, LineStyle.SOLID, LINE_THICKNESS);
		// The text is centred in the same box the ellipse fills.
		drawCenteredText(device, this.text, box, DEFAULT_TEXT_STYLE, HEIGHT * 0.6, Color.WHITE);
	}
}
