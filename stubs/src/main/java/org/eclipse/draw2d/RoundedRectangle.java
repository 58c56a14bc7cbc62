/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rectangle with rounded corners, filled with the background and outlined with the foreground.
 */
public class RoundedRectangle extends Figure {

	private static final int CORNER = 8;

	protected void paintFigure(Graphics graphics) {
		Rectangle bounds = getBounds();
		if (getBackgroundColor() != null) {
			graphics.setBackgroundColor(getBackgroundColor());
			graphics.fillRoundRectangle(bounds.x, bounds.y, bounds.width, bounds.height, CORNER, CORNER);
		}
		if (getForegroundColor() != null) {
			graphics.setForegroundColor(getForegroundColor());
		}
		graphics.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, CORNER, CORNER);
	}
}
