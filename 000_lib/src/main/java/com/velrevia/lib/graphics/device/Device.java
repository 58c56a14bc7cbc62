package com.velrevia.lib.graphics.device;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.plugin.DefaultRendererExtensionPoint;
import com.velrevia.lib.graphics.text.IFont;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * A surface to draw on, e.g. a page of a printer. All coordinates and lengths are millimetres,
 * from the upper left corner of the surface with the y axis pointing down. The static methods
 * measure texts with the default renderer of the calling thread.
 */
public abstract class Device {

	/**
	 * Draws the line through the points, back to the first point if closed.
	 */
	public abstract void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM);

	public abstract void fillPolygon(Points points, FillColor fillColor);

	/**
	 * Draws the text with its first line's upper left corner at the given point; each line of
	 * the text is the given height high.
	 */
	public abstract void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color);

	public abstract void drawImage(IImageData imageData, Rectangle boundsInMM);

	/**
	 * Limits drawing to the rectangle; null draws everywhere again.
	 */
	public abstract void setClipping(Rectangle clippingInMM);

	public void drawLine(Point from, Point to, Color color, LineStyle lineStyle, double lineThicknessInMM) {
		Points points = new Points();
		points.add(from);
		points.add(to);
		drawPolyline(points, false, color, lineStyle, lineThicknessInMM);
	}

	/**
	 * The length of the longest line of the text at the given line height.
	 */
	public static double calculateTextLength(String text, TextStyle textStyle, double textHeightInMilliMeters) {
		IFont font = createFont(textStyle);
		try {
			return font.getTextExtend(text).w() * textHeightInMilliMeters;
		}
		finally {
			font.dispose();
		}
	}

	/**
	 * The number of lines the text takes when wrapped at spaces into lines of the given length.
	 * A word longer than a line takes a line of its own.
	 */
	public static int calculateNumberOfTextLines(String text, TextStyle textStyle, double textHeightInMilliMeters, double textLengthPerLineInMilliMeters) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		double maximumLength = textLengthPerLineInMilliMeters / textHeightInMilliMeters;
		IFont font = createFont(textStyle);
		try {
			int lines = 0;
			for (String paragraph : text.split("\r?\n", -1)) { //$NON-NLS-1$
				lines++;
				String line = ""; //$NON-NLS-1$
				for (String word : paragraph.split(" ")) { //$NON-NLS-1$
					String candidate = line.length() == 0 ? word : line + " " + word; //$NON-NLS-1$
					if (line.length() > 0 && font.getTextExtend(candidate).w() > maximumLength) {
						lines++;
						line = word;
					}
					else {
						line = candidate;
					}
				}
			}
			return lines;
		}
		finally {
			font.dispose();
		}
	}

	private static IFont createFont(TextStyle textStyle) {
		IRenderer renderer = DefaultRendererExtensionPoint.getInstance().getDefaultRendererManager().getDefaultRendererOfCurrentThread();
		try {
			return renderer.createFont(textStyle);
		}
		catch (EXNoMoreHandles e) {
			throw new IllegalStateException("No font for measuring texts", e); //$NON-NLS-1$
		}
	}
}
