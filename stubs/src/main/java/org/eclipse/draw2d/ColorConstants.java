/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public interface ColorConstants {

	Color white = new Color(255, 255, 255);
	Color black = new Color(0, 0, 0);
	Color buttonLightest = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
	Color buttonDarker = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
}
