/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * Shows its contents moved by its location.
 */
public class FreeformViewport extends Figure {

	private IFigure contents;

	public void setContents(IFigure contents) {
		this.contents = contents;
	}

	public IFigure getContents() {
		return this.contents;
	}

	public void setLocation(Point location) {
		super.setLocation(location);
	}

	public void paint(Graphics graphics) {
		if (this.contents != null) {
			graphics.translate(getBounds().x, getBounds().y);
			this.contents.paint(graphics);
			graphics.translate(-getBounds().x, -getBounds().y);
		}
	}

	/**
	 * In the coordinates of the canvas.
	 */
	public IFigure findFigureAt(int x, int y) {
		return this.contents == null ? null : this.contents.findFigureAt(x - getBounds().x, y - getBounds().y);
	}
}
