/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.GC;

/**
 * Graphics that draw onto an SWT graphics context, e.g. a printer's.
 */
public class SWTGraphics extends Graphics {

	public SWTGraphics(GC gc) {
		super(gc);
	}
}
