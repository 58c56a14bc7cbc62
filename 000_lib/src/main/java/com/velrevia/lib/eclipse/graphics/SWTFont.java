package com.velrevia.lib.eclipse.graphics;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.text.IFont;
import com.velrevia.lib.graphics.text.TextStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Measures texts with an SWT font of a large reference size, giving the measures in units of
 * the line height.
 */
class SWTFont implements IFont {

	/**
	 * The share of a text line's height that the font's size (its em) takes; the same correction
	 * SWT's point sizes need elsewhere in the code.
	 */
	static final double EM_PER_LINE_HEIGHT = 0.8075987144168962;

	private static final int REFERENCE_LINE_HEIGHT_IN_PIXELS = 200;

	private final Font font;
	private final Image scratchImage;
	private final GC gc;


	SWTFont(Device device, TextStyle textStyle) {
		this.font = createFont(device, textStyle, REFERENCE_LINE_HEIGHT_IN_PIXELS);
		Image image = null;
		boolean created = false;
		try {
			image = new Image(device, 1, 1);
			this.gc = new GC(image);
			created = true;
		} finally {
			if (!created) {
				if (image != null) {
					image.dispose();
				}
				this.font.dispose();
			}
		}
		this.scratchImage = image;
		this.gc.setFont(this.font);
	}

	/**
	 * An SWT font whose lines are about the given number of pixels high on the device.
	 */
	static Font createFont(Device device, TextStyle textStyle, double lineHeightInPixels) {
		int style = SWT.NORMAL;
		if (textStyle.isBold()) {
			style |= SWT.BOLD;
		}
		if (textStyle.isItalic()) {
			style |= SWT.ITALIC;
		}
		double points = lineHeightInPixels * EM_PER_LINE_HEIGHT * 72.0 / device.getDPI().y;
		String name = textStyle.getFontName() == null ? device.getSystemFont().getFontData()[0].getName() : textStyle.getFontName();
		return new Font(device, new FontData(name, Math.max(1, (int) Math.round(points)), style));
	}

	public Rectangle getTextExtend(String text) {
		double width = 0;
		String[] lines = (text == null ? "" : text).split("\r?\n", -1); //$NON-NLS-1$ //$NON-NLS-2$
		for (String line : lines) {
			width = Math.max(width, this.gc.textExtent(line, SWT.DRAW_TRANSPARENT).x);
		}
		return new Rectangle(Point.ORIGIN, new Point(width / REFERENCE_LINE_HEIGHT_IN_PIXELS, lines.length));
	}

	public void dispose() {
		this.gc.dispose();
		this.scratchImage.dispose();
		this.font.dispose();
	}
}
