/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d.geometry;

public class Insets {

	public int top;
	public int left;
	public int bottom;
	public int right;

	public Insets() {
	}

	public Insets(int all) {
		this(all, all, all, all);
	}

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
