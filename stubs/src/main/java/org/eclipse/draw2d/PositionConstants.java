/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

public interface PositionConstants {

	int LEFT = 1;
	int CENTER = 2;
	int RIGHT = 4;
}
