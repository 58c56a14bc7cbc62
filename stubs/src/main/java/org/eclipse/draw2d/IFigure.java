/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

import java.util.List;

/**
 * A thing drawn on a figure canvas, with children drawn over it.
 */
public interface IFigure {

	void add(IFigure figure);

	void add(IFigure figure, Object constraint);

	List<IFigure> getChildren();

	IFigure getParent();

	void setParent(IFigure parent);

	Rectangle getBounds();

	void setBounds(Rectangle bounds);

	void setSize(Dimension size);

	Dimension getPreferredSize();

	void validate();

	void paint(Graphics graphics);

	void setForegroundColor(Color color);

	void setBackgroundColor(Color color);

	void setOpaque(boolean opaque);

	boolean isOpaque();

	boolean isEnabled();

	void setCursor(Cursor cursor);

	Cursor getCursor();

	void setToolTip(IFigure toolTip);

	IFigure getToolTip();

	void addMouseListener(MouseListener listener);

	List<MouseListener> getMouseListeners();

	/**
	 * The topmost figure at the point, this one or a child; null if the point lies outside.
	 */
	IFigure findFigureAt(int x, int y);
}
