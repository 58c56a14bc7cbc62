/*
 * Sizes a label box from the text's length plus PADDING on every side. It draws the box in tooltip
 * yellow with a black outline and centres the text in it.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;

/**
 * A short text on a yellow label at the upper left.
 */
public class TextLabelProjection extends AbstractProjection {

	private static final double PADDING = 0.8;

	private final String label;

	public TextLabelProjection(String label) {
		super(new Alignment(Alignment.LEFT, Alignment.TOP));
		setArguments(label);
		// A null label is drawn as empty text, while setArguments keeps the null.
		this.label = label == null ? "" : label; //$NON-NLS-1$
	}

	public Rectangle getBoundary() {
		return rectangle(0, 0, textLength(this.label, DEFAULT_TEXT_STYLE, DEFAULT_TEXT_HEIGHT) + 2 * PADDING, DEFAULT_TEXT_HEIGHT + 2 * PADDING);
	}

	public void paint(Device device, Point position) {
		// The painted box is the boundary shifted to the position, so drawing and layout agree.
		Rectangle box = getBoundary().move(new com.velrevia.lib.geometry.GeoVector(position.x, position.y));
		drawBox(device, box, new FillColor(Color.TOOLTIPYELLOW), Color.BLACK);
		drawCenteredText(device, this.label, box, DEFAULT_TEXT_STYLE, DEFAULT_TEXT_HEIGHT, Color.BLACK);
	}
}
