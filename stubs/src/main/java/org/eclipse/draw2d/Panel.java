/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * An opaque figure to hold others.
 */
public class Panel extends Figure {

	public Panel() {
		setOpaque(true);
	}
}
