/*
 * Breaks the text into lines once, in the constructor, and then sizes and draws by those lines.
 * The height is the line count times textHeight.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * A text, wrapped at spaces to a width, placed by an alignment.
 */
public class TextProjection extends AbstractProjection {

	private final String[] lines;
	private final Color textColor;
	private final double width;
	private final TextStyle textStyle;
	private final double textHeight;

	public TextProjection(String text, Color textColor, double width, TextStyle textStyle, double textHeight, Alignment alignment) {
		super(alignment);
		setArguments(text, textColor, Double.valueOf(width), textStyle, Double.valueOf(textHeight), alignment);
		this.textColor = textColor == null ? Color.BLACK : textColor;
		this.width = width;
		this.textStyle = textStyle == null ? DEFAULT_TEXT_STYLE : textStyle;
		// Non-positive heights fall back to DEFAULT_TEXT_HEIGHT. Width, style and height must all
		// be set before wrap, which measures with them.
		this.textHeight = textHeight > 0 ? textHeight : DEFAULT_TEXT_HEIGHT;
		this.lines = wrap(text == null ? "" : text); //$NON-NLS-1$
	}

	private String[] wrap(String text) {
		java.util.List<String> wrapped = new java.util.ArrayList<String>();
		// The -1 limit keeps empty trailing paragraphs, so a text that ends in a line break gets
		// an empty last line, and an empty text still gives one empty line.
		for (String paragraph : text.split("\r?\n", -1)) { //$NON-NLS-1$
			String line = ""; //$NON-NLS-1$
			for (String word : paragraph.split(" ")) { //$NON-NLS-1$
				String candidate = line.length() == 0 ? word : line + " " + word; //$NON-NLS-1$
				// A word wider than the width still takes a line on its own, since the first word
				// of a line is never moved. Example: when 'ab cd' fits and 'ab cd ef' does not,
				// the lines become 'ab cd' and 'ef'.
				if (line.length() > 0 && textLength(candidate, this.textStyle, this.textHeight) > this.width) {
					wrapped.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			wrapped.add(line);
		}
		return wrapped.toArray(new String[wrapped.size()]);
	}

	public Rectangle getBoundary() {
		return rectangle(0, 0, this.width, this.lines.length * this.textHeight);
	}

	public void paint(Device device, Point position) {
		double y = position.y;
		for (String line : this.lines) {
			device.drawText(line, new Point(position.x, y), this.textStyle, this.textHeight, this.textColor);
			y += this.textHeight;
		}
	}
}
