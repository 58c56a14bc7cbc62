/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * An SWT canvas showing a viewport of figures. Mouse events go to the listeners of the topmost
 * figure under the mouse; that figure's cursor and the text of its tooltip label are shown.
 */
public class FigureCanvas extends Canvas {

	private FreeformViewport viewport;

	public FigureCanvas(Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (FigureCanvas.this.viewport != null) {
					FigureCanvas.this.viewport.paint(new Graphics(e.gc));
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				for (MouseListener listener : getListeners(e)) {
					listener.mousePressed(new MouseEvent(e.button, e.x, e.y));
				}
			}

			public void mouseUp(org.eclipse.swt.events.MouseEvent e) {
				for (MouseListener listener : getListeners(e)) {
					listener.mouseReleased(new MouseEvent(e.button, e.x, e.y));
				}
			}

			public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {
				for (MouseListener listener : getListeners(e)) {
					listener.mouseDoubleClicked(new MouseEvent(e.button, e.x, e.y));
				}
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(org.eclipse.swt.events.MouseEvent e) {
				IFigure figure = findFigureAt(e.x, e.y);
				Cursor cursor = figure == null ? null : figure.getCursor();
				setCursor(cursor);
				String toolTip = null;
				if (figure != null && figure.getToolTip() != null) {
					toolTip = findText(figure.getToolTip());
				}
				if (toolTip == null ? getToolTipText() != null : !toolTip.equals(getToolTipText())) {
					setToolTipText(toolTip);
				}
			}
		});
	}

	private static String findText(IFigure figure) {
		if (figure instanceof Label) {
			return ((Label) figure).getText();
		}
		for (IFigure child : figure.getChildren()) {
			String text = findText(child);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	private IFigure findFigureAt(int x, int y) {
		return this.viewport == null ? null : this.viewport.findFigureAt(x, y);
	}

	/**
	 * The listeners of the figure under the mouse, or of the nearest figure above it that has some.
	 */
	private java.util.List<MouseListener> getListeners(org.eclipse.swt.events.MouseEvent e) {
		IFigure figure = findFigureAt(e.x, e.y);
		while (figure != null && figure.getMouseListeners().isEmpty()) {
			figure = figure.getParent();
		}
		return figure == null ? java.util.Collections.<MouseListener> emptyList() : new java.util.ArrayList<MouseListener>(figure.getMouseListeners());
	}

	public FreeformViewport getViewport() {
		return this.viewport;
	}

	public void setViewport(FreeformViewport viewport) {
		this.viewport = viewport;
		redraw();
	}
}
