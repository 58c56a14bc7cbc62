/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * Lays the points of a connection between its anchors.
 */
public interface ConnectionRouter {

	void route(PolylineConnection connection);
}
