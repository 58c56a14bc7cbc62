/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An icon and a text, centred in the bounds.
 */
public class Label extends Figure {

	private static final int ICON_TEXT_GAP = 3;

	private String text = "";
	private Image icon;
	private int labelAlignment = PositionConstants.CENTER;

	public Label() {
	}

	public Label(String text) {
		setText(text);
	}

	public Label(Image icon) {
		setIcon(icon);
	}

	public Label(String text, Image icon) {
		setText(text);
		setIcon(icon);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public Image getIcon() {
		return this.icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public void setLabelAlignment(int labelAlignment) {
		this.labelAlignment = labelAlignment;
	}

	public String getSubStringText() {
		// Always the whole text, where draw2d shortens it with an ellipsis when the bounds are too
		// narrow.
		return this.text;
	}

	private Dimension getTextSize() {
		// Measured in the system font, where draw2d uses the label's own font.
		return FigureUtilities.getTextExtents(this.text, Display.getDefault().getSystemFont());
	}

	private int getContentWidth() {
		int width = getTextSize().width;
		if (this.icon != null) {
			width += this.icon.getBounds().width + ICON_TEXT_GAP;
		}
		return width;
	}

	private int getContentX() {
		Rectangle bounds = getBounds();
		if (this.labelAlignment == PositionConstants.LEFT) {
			return 0;
		}
		if (this.labelAlignment == PositionConstants.RIGHT) {
			return bounds.width - getContentWidth();
		}
		return (bounds.width - getContentWidth()) / 2;
	}

	/**
	 * Relative to the bounds.
	 */
	public Point getIconLocation() {
		int height = this.icon == null ? 0 : this.icon.getBounds().height;
		return new Point(getContentX(), (getBounds().height - height) / 2);
	}

	/**
	 * Relative to the bounds.
	 */
	public Point getTextLocation() {
		int x = getContentX();
		if (this.icon != null) {
			x += this.icon.getBounds().width + ICON_TEXT_GAP;
		}
		return new Point(x, (getBounds().height - getTextSize().height) / 2);
	}

	public Dimension getPreferredSize() {
		Dimension textSize = getTextSize();
		int height = textSize.height;
		if (this.icon != null) {
			height = Math.max(height, this.icon.getBounds().height);
		}
		return new Dimension(getContentWidth(), height);
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle bounds = getBounds();
		graphics.translate(bounds.x, bounds.y);
		if (this.icon != null) {
			graphics.drawImage(this.icon, getIconLocation());
		}
		graphics.drawText(getSubStringText(), getTextLocation());
		graphics.translate(-bounds.x, -bounds.y);
	}
}
