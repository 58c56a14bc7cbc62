/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * Layers drawn over each other, the first at the bottom.
 */
public class FreeformLayeredPane extends FreeformLayer {
}
