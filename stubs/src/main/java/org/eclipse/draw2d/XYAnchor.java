/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * An end of a connection at a fixed point.
 */
public class XYAnchor implements ConnectionAnchor {

	private final Point location;

	public XYAnchor(Point location) {
		this.location = location;
	}

	public Point getReferencePoint() {
		return this.location;
	}
}
