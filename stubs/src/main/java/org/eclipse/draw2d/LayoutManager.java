/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * Places the children of a figure.
 */
public interface LayoutManager {

	void setConstraint(IFigure child, Object constraint);

	void layout(IFigure container);
}
