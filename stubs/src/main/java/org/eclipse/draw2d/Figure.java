/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A figure with bounds, colours and children; an opaque one fills its bounds with its background.
 */
public class Figure implements IFigure {

	private final List<IFigure> children = new ArrayList<IFigure>();
	private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	private IFigure parent;
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private Color foregroundColor;
	private Color backgroundColor;
	private boolean opaque;
	private Cursor cursor;
	private IFigure toolTip;
	private LayoutManager layoutManager;

	public void add(IFigure figure) {
		add(figure, null);
	}

	public void add(IFigure figure, Object constraint) {
		// Unlike draw2d, an earlier parent keeps the figure in its children, a cycle is not
		// refused, and nothing is revalidated or repainted.
		this.children.add(figure);
		figure.setParent(this);
		if (this.layoutManager != null && constraint != null) {
			this.layoutManager.setConstraint(figure, constraint);
		}
	}

	public List<IFigure> getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	public IFigure getParent() {
		return this.parent;
	}

	public void setParent(IFigure parent) {
		this.parent = parent;
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public void setBounds(Rectangle bounds) {
		// The stub keeps the caller's rectangle, so changing that rectangle later moves the
		// figure; draw2d copies the values into bounds of its own.
		this.bounds = bounds;
	}

	public void setSize(Dimension size) {
		this.bounds = new Rectangle(this.bounds.x, this.bounds.y, size.width, size.height);
	}

	public void setLocation(org.eclipse.draw2d.geometry.Point location) {
		this.bounds = new Rectangle(location.x, location.y, this.bounds.width, this.bounds.height);
	}

	/**
	 * The extent of the children, or the own size without children.
	 */
	public Dimension getPreferredSize() {
		if (this.children.isEmpty()) {
			return this.bounds.getSize();
		}
		int right = 0;
		int bottom = 0;
		for (IFigure child : this.children) {
			Rectangle childBounds = child.getBounds();
			right = Math.max(right, childBounds.right());
			bottom = Math.max(bottom, childBounds.bottom());
		}
		return new Dimension(right, bottom);
	}

	public void validate() {
		if (this.layoutManager != null) {
			this.layoutManager.layout(this);
		}
		for (IFigure child : this.children) {
			child.validate();
		}
	}

	public void paint(Graphics graphics) {
		if (this.foregroundColor != null) {
			graphics.setForegroundColor(this.foregroundColor);
		}
		if (this.backgroundColor != null) {
			graphics.setBackgroundColor(this.backgroundColor);
		}
		paintFigure(graphics);
		for (IFigure child : this.children) {
			child.paint(graphics);
		}
	}

	protected void paintFigure(Graphics graphics) {
		if (this.opaque && this.backgroundColor != null) {
			graphics.fillRectangle(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		}
	}

	public Color getForegroundColor() {
		return this.foregroundColor;
	}

	public void setForegroundColor(Color color) {
		this.foregroundColor = color;
	}

	public Color getBackgroundColor() {
		// Null when unset, where draw2d falls back to the parent's background colour.
		return this.backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	public boolean isOpaque() {
		return this.opaque;
	}

	public boolean isEnabled() {
		// Fixed true, where draw2d returns a flag set by setEnabled.
		return true;
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return this.cursor;
	}

	public void setToolTip(IFigure toolTip) {
		this.toolTip = toolTip;
	}

	public IFigure getToolTip() {
		return this.toolTip;
	}

	public void addMouseListener(MouseListener listener) {
		this.mouseListeners.add(listener);
	}

	public List<MouseListener> getMouseListeners() {
		return this.mouseListeners;
	}

	public IFigure findFigureAt(int x, int y) {
		for (int i = this.children.size() - 1; i >= 0; i--) {
			IFigure found = this.children.get(i).findFigureAt(x, y);
			if (found != null) {
				return found;
			}
		}
		return this.bounds.contains(x, y) ? this : null;
	}
}
