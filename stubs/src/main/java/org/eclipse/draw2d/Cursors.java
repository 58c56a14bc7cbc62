/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class Cursors {

	public static final Cursor APPSTARTING = new Cursor(Display.getDefault(), SWT.CURSOR_APPSTARTING);
	public static final Cursor HAND = new Cursor(Display.getDefault(), SWT.CURSOR_HAND);
	public static final Cursor ARROW = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);

	private Cursors() {
	}
}
