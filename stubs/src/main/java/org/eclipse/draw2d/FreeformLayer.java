/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * A transparent layer without bounds of its own.
 */
public class FreeformLayer extends Figure {

	public IFigure findFigureAt(int x, int y) {
		for (int i = getChildren().size() - 1; i >= 0; i--) {
			IFigure found = getChildren().get(i).findFigureAt(x, y);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
