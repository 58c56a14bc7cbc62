/*
 * Paints a horizontal line through the vertical middle of its client area and asks the layout for
 * a small default size.
 */
package com.velrevia.lib.eclipse.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A horizontal line across the whole width of the control, in the given colour or the system's
 * shadow colour.
 */
public class LineSeparator extends Canvas {

	private static final int HEIGHT = 3;

	private final Color lineColor;


	public LineSeparator(Composite parent, int style) {
		this(parent, style, null);
	}

	public LineSeparator(Composite parent, int style, Color lineColor) {
		super(parent, style);
		this.lineColor = lineColor;
		addPaintListener(event -> {
			org.eclipse.swt.graphics.Rectangle area = getClientArea();
			// A null colour falls back to the system shadow colour at each paint; a given colour
			// is not disposed here.
			event.gc.setForeground(this.lineColor != null ? this.lineColor : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// With the default height of 3, the line lies at area.y + 1.
			int y = area.y + area.height / 2;
			event.gc.drawLine(area.x, y, area.x + area.width, y);
		});
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Without hints the preferred size is 1 pixel wide and 3 high, leaving the width to the
		// layout.
		return new Point(wHint == SWT.DEFAULT ? 1 : wHint, hHint == SWT.DEFAULT ? HEIGHT : hHint);
	}
}
