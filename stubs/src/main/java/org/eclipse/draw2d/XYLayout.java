/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Gives each child the rectangle it was added with.
 */
public class XYLayout implements LayoutManager {

	public void setConstraint(IFigure child, Object constraint) {
		if (constraint instanceof Rectangle) {
			child.setBounds(new Rectangle((Rectangle) constraint));
		}
	}

	public void layout(IFigure container) {
	}
}
