/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * Where an end of a connection lies.
 */
public interface ConnectionAnchor {

	Point getReferencePoint();
}
