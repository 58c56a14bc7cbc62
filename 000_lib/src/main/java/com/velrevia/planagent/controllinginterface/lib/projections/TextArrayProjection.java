package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * Lines of text one below the other, placed by an alignment. With width mode 0 the lines take the
 * given width; otherwise they take the width of the longest line, at most the given width. Lines
 * too long are cut.
 */
public class TextArrayProjection extends AbstractProjection {

	public static final int WIDTH_MODE_FIXED = 0;

	private final String[] texts;
	private final Color textColor;
	private final double width;
	private final TextStyle textStyle;
	private final double textHeight;

	public TextArrayProjection(String[] texts, Color textColor, double maxWidth, int widthMode, TextStyle textStyle, double textHeight, Alignment alignment) {
		super(alignment);
		setArguments(texts, textColor, Double.valueOf(maxWidth), Integer.valueOf(widthMode), textStyle, Double.valueOf(textHeight), alignment);
		this.texts = texts;
		this.textColor = textColor == null ? Color.BLACK : textColor;
		this.textStyle = textStyle == null ? DEFAULT_TEXT_STYLE : textStyle;
		this.textHeight = textHeight > 0 ? textHeight : DEFAULT_TEXT_HEIGHT;
		double longest = 0;
		if (widthMode != WIDTH_MODE_FIXED) {
			for (String text : texts) {
				longest = Math.max(longest, textLength(text, this.textStyle, this.textHeight));
			}
		}
		this.width = widthMode == WIDTH_MODE_FIXED ? maxWidth : Math.min(maxWidth, longest);
	}

	public Rectangle getBoundary() {
		return rectangle(0, 0, this.width, this.texts.length * this.textHeight);
	}

	public void paint(Device device, Point position) {
		device.setClipping(getBoundary().move(new com.velrevia.lib.geometry.GeoVector(position.x, position.y)));
		double y = position.y;
		for (String text : this.texts) {
			device.drawText(text, new Point(position.x, y), this.textStyle, this.textHeight, this.textColor);
			y += this.textHeight;
		}
		device.setClipping(null);
	}
}
