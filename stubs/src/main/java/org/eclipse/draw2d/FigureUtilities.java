/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Measures texts in fonts.
 */
public class FigureUtilities {

	private static GC gc;

	private FigureUtilities() {
	}

	private static synchronized GC getGC(Font font) {
		if (gc == null) {
			gc = new GC(Display.getDefault());
		}
		gc.setFont(font);
		return gc;
	}

	public static synchronized Dimension getTextExtents(String text, Font font) {
		Point extent = getGC(font).textExtent(text);
		return new Dimension(extent.x, extent.y);
	}

	public static synchronized int getTextWidth(String text, Font font) {
		return getGC(font).textExtent(text).x;
	}

	public static synchronized FontMetrics getFontMetrics(Font font) {
		return getGC(font).getFontMetrics();
	}
}
