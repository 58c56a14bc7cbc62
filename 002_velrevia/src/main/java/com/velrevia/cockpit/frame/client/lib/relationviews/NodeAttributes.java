/*
 * Immutable bundle of one node's appearance: font, the label text in unwrapped and wrapped form,
 * whether the label was shortened, size, icon and three colors. The constructor stores every
 * argument as given and each getter returns its stored value, so the factories in this package can
 * read one object whether they build draw2d figures or printable plan-view parts.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.graphics.Color;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class NodeAttributes {

	private final Font font;
	/**
	 * The unwrapped text is the full label, which RelationViewFigureFactory shows as a tooltip
	 * only when isLabelShortening is true; the wrapped text is what the node itself displays.
	 */
	private final String unwrappedText;
	private final String wrappedText;
	private final boolean isLabelShortening;
	private final double width;
	private final double height;

	private final Image icon;
	private final Color backgroundColor;
	private final Color foregroundColor;
	private final Color toolTipColor;

	/**
	 * The foreground color comes before the background color in this argument list, so callers
	 * must keep that order.
	 */
	public NodeAttributes (Font font, String unwrappedText, String wrappedText, boolean isLabelShortening, double width, double height, Image icon, Color fgColor, Color bgColor, Color toolTipColor) {
		this.font = font;
		this.unwrappedText = unwrappedText;
		this.wrappedText=wrappedText;
		this.isLabelShortening = isLabelShortening;
		this.width = width;
		this.height = height;
		this.icon = icon;
		this.foregroundColor = fgColor;
		this.backgroundColor = bgColor;
		this.toolTipColor = toolTipColor;
	}
	
	public Font getFont() {
		return font;
	}

	public String getUnwrappedText() {
		return unwrappedText;
	}

	public String getWrappedText() {
		return wrappedText;
	}
	
	public boolean isLabelShortening() {
		return isLabelShortening;
	}
	
	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public Image getIcon() {
		return icon;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	public Color getToolTipColor() {
		return toolTipColor;
	}
}
