/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

/**
 * A mouse event on a figure, in the coordinates of the figures.
 */
public class MouseEvent {

	public final int button;
	public final int x;
	public final int y;
	private boolean consumed;

	public MouseEvent(int button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}

	public void consume() {
		this.consumed = true;
	}

	public boolean isConsumed() {
		return this.consumed;
	}
}
