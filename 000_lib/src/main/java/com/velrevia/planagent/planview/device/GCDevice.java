/*
 * Renders drawing calls onto an SWT graphics context. Every millimetre coordinate goes through x
 * and y, which scale by pixels per millimetre, round and add the pixel origin; lengths such as
 * line widths, dashes and image sizes are scaled but not shifted. Each drawing method makes its
 * SWT colours, fonts or images for that call alone and disposes them in a finally block. Line
 * style, alpha and font are set back after drawing.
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Draws onto an SWT graphics context, e.g. of a canvas: millimetres are scaled to pixels and
 * shifted by an origin in pixels.
 */
public class GCDevice extends Device {

	/**
	 * The share of a text line's height the size of the font takes.
	 */
	private static final double EM_PER_LINE_HEIGHT = 0.8075987144168962;

	private final GC gc;
	private final double pixelsPerMM;
	private final int originX;
	private final int originY;

	public GCDevice(GC gc, double pixelsPerMM, int originX, int originY) {
		this.gc = gc;
		this.pixelsPerMM = pixelsPerMM;
		this.originX = originX;
		this.originY = originY;
		gc.setAntialias(SWT.ON);
		gc.setTextAntialias(SWT.ON);
	}

	public int x(double mm) {
		// E.g. 12.5 mm at 4 pixels per mm with origin 10 gives round(50) + 10 = 60.
		return (int) Math.round(mm * this.pixelsPerMM) + this.originX;
	}

	public int y(double mm) {
		return (int) Math.round(mm * this.pixelsPerMM) + this.originY;
	}

	private int[] toPixels(Points points) {
		int[] pixels = new int[points.size() * 2];
		int i = 0;
		for (Point point : points) {
			pixels[i++] = x(point.x);
			pixels[i++] = y(point.y);
		}
		return pixels;
	}

	private org.eclipse.swt.graphics.Color toSWT(Color color) {
		return new org.eclipse.swt.graphics.Color(this.gc.getDevice(), color.r, color.g, color.b);
	}

	public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
		// Nothing is drawn for fewer than two points, an invisible or missing line style, or no
		// colour; the check comes before any SWT colour is made.
		if (points.size() < 2 || lineStyle == null || !lineStyle.isVisible() || color == null) {
			return;
		}
		org.eclipse.swt.graphics.Color swtColor = toSWT(color);
		try {
			// Lines are at least one pixel wide, so thin lines stay visible at small zoom.
			double thickness = Math.max(1, lineThicknessInMM * this.pixelsPerMM);
			this.gc.setForeground(swtColor);
			this.gc.setLineWidth((int) Math.round(thickness));
			double[] dashPattern = lineStyle.getDashPattern();
			if (dashPattern == null) {
				this.gc.setLineStyle(SWT.LINE_SOLID);
			} else {
				int[] dashes = new int[dashPattern.length];
				for (int i = 0; i < dashes.length; i++) {
					// Dash lengths are multiples of the line thickness; e.g. pattern 3, 1 at 2
					// pixels thick gives dashes 6 and 2, each at least one pixel.
					dashes[i] = Math.max(1, (int) Math.round(dashPattern[i] * thickness));
				}
				this.gc.setLineDash(dashes);
			}
			if (closed) {
				this.gc.drawPolygon(toPixels(points));
			} else {
				this.gc.drawPolyline(toPixels(points));
			}
			// Set back to solid so the next call on the context does not inherit this dash
			// pattern.
			this.gc.setLineStyle(SWT.LINE_SOLID);
		} finally {
			swtColor.dispose();
		}
	}

	public void fillPolygon(Points points, FillColor fillColor) {
		if (points.size() < 3 || fillColor == null || fillColor.isTransparent()) {
			return;
		}
		org.eclipse.swt.graphics.Color swtColor = toSWT(fillColor);
		try {
			this.gc.setBackground(swtColor);
			// The fill colour's alpha blends the area; alpha goes back to opaque afterwards.
			this.gc.setAlpha(fillColor.getAlpha());
			this.gc.fillPolygon(toPixels(points));
			this.gc.setAlpha(255);
		} finally {
			swtColor.dispose();
		}
	}

	public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
		if (text == null || text.length() == 0) {
			return;
		}
		double lineHeightInPixels = textLineHeightInMM * this.pixelsPerMM;
		// Text under one pixel high is skipped before any font is made for it.
		if (lineHeightInPixels < 1) {
			return;
		}
		Font font = createFont(textStyle, lineHeightInPixels);
		org.eclipse.swt.graphics.Color swtColor = toSWT(color == null ? Color.BLACK : color);
		try {
			this.gc.setFont(font);
			this.gc.setForeground(swtColor);
			int lineNumber = 0;
			for (String line : text.split("\r?\n", -1)) { //$NON-NLS-1$
				// Each line's offset is rounded from its exact value, so rounding errors do not
				// add up over many lines.
				this.gc.drawText(line, x(upperLeft.x), y(upperLeft.y) + (int) Math.round(lineNumber * lineHeightInPixels), SWT.DRAW_TRANSPARENT);
				lineNumber++;
			}
		} finally {
			// The font is unset before it is disposed, so the context never holds a disposed font.
			this.gc.setFont(null);
			swtColor.dispose();
			font.dispose();
		}
	}

	/**
	 * A font whose lines are about the given number of pixels high, measured as the text library
	 * measures texts.
	 */
	private Font createFont(TextStyle textStyle, double lineHeightInPixels) {
		int style = SWT.NORMAL;
		if (textStyle.isBold()) {
			style |= SWT.BOLD;
		}
		if (textStyle.isItalic()) {
			style |= SWT.ITALIC;
		}
		org.eclipse.swt.graphics.Device device = this.gc.getDevice();
		// Turns the pixel line height into font points: the font size is that share of the line
		// height, and points are pixels times 72 over the vertical dots per inch.
		double points = lineHeightInPixels * EM_PER_LINE_HEIGHT * 72.0 / device.getDPI().y;
		// Without a font name, the name comes from the system font's first font data.
		String name = textStyle.getFontName() == null ? device.getSystemFont().getFontData()[0].getName() : textStyle.getFontName();
		return new Font(device, new FontData(name, Math.max(1, (int) Math.round(points)), style));
	}

	public void drawImage(IImageData imageData, Rectangle boundsInMM) {
		Image swtImage = new Image(this.gc.getDevice(), imageData.getSWTImageData());
		try {
			// The whole image is stretched into the target rectangle, at least one pixel each way.
			this.gc.drawImage(swtImage, 0, 0, imageData.getWidthInPixels(), imageData.getHeightInPixels(), x(boundsInMM.x()), y(boundsInMM.y()),
					Math.max(1, (int) Math.round(boundsInMM.w() * this.pixelsPerMM)), Math.max(1, (int) Math.round(boundsInMM.h() * this.pixelsPerMM)));
		} finally {
			swtImage.dispose();
		}
	}

	public void setClipping(Rectangle clippingInMM) {
		if (clippingInMM == null) {
			this.gc.setClipping((org.eclipse.swt.graphics.Rectangle) null);
		} else {
			this.gc.setClipping(x(clippingInMM.x()), y(clippingInMM.y()), (int) Math.round(clippingInMM.w() * this.pixelsPerMM),
					(int) Math.round(clippingInMM.h() * this.pixelsPerMM));
		}
	}
}
