/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

public interface MouseListener {

	void mousePressed(MouseEvent me);

	void mouseReleased(MouseEvent me);

	void mouseDoubleClicked(MouseEvent me);
}
