/*
 * Sizes and draws a two-part bar with an axis stripe and optional label bands. The constructor
 * fixes every width once: areaWidth is raised to textMinimalWidth, the left block is capped at
 * areaWidth and the right block at what remains, so the two blocks never exceed the area.
 * getBoundary and paint pick the same total height through hasLabels. paint lays out its parts
 * from top to bottom: axis text band, bar, own text band. setArguments receives the raw inputs
 * rather than these derived values, so a projection rebuilt from them lays itself out the same
 * way.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;

/**
 * A bar of a given size below a plan element: an axis with its text across the whole width,
 * standing out by the axis exceeding on both sides, the own part split into a left and a right
 * block, each as wide as its text may be and filled in its colour with its text, and the own text
 * below. Without labels only the bar is drawn, in the lower height.
 */
public class DimensionedProgressBarProjection extends AbstractProjection {

	private final double areaWidth;
	private final double heightWithLabels;
	private final double heightWithoutLabels;
	private final Color axisColor;
	private final double axisExceeding;
	private final Color axisBorderColor;
	private final Color axisTextColor;
	private final TextStyle axisTextStyle;
	private final String axisText;
	private final FillColor ownLeftFillColor;
	private final Color ownLeftTextColor;
	private final TextStyle ownLeftTextStyle;
	private final String ownLeftText;
	private final double ownLeftWidth;
	private final FillColor ownRightFillColor;
	private final Color ownRightTextColor;
	private final TextStyle ownRightTextStyle;
	private final String ownRightText;
	private final double ownRightWidth;
	private final Color ownBorderColor;
	private final Color ownTextColor;
	private final TextStyle ownTextStyle;
	private final String ownText;

	public DimensionedProgressBarProjection(double areaWidth, double textMinimalWidth, double heightWithLabels, double heightWithoutLabels, Color axisColor,
			double axisExceeding, Color axisBorderColor, Color axisTextColor, TextStyle axisTextStyle, String axisText, FillColor ownLeftFillColor,
			Color ownLeftTextColor, TextStyle ownLeftTextStyle, String ownLeftText, double ownLeftTextMaxWidth, FillColor ownRightFillColor, Color ownRightTextColor,
			TextStyle ownRightTextStyle, String ownRightText, double ownRightTextMaxWidth, Color ownBorderColor, Color ownTextColor, TextStyle ownTextStyle,
			String ownText) {
		super(new Alignment(Alignment.CENTER, Alignment.BOTTOM));
		// DTProjection stores these raw values, nulls and textMinimalWidth included, and their
		// order must match its parameter list for this class.
		setArguments(Double.valueOf(areaWidth), Double.valueOf(textMinimalWidth), Double.valueOf(heightWithLabels), Double.valueOf(heightWithoutLabels), axisColor,
				Double.valueOf(axisExceeding), axisBorderColor, axisTextColor, axisTextStyle, axisText, ownLeftFillColor, ownLeftTextColor, ownLeftTextStyle, ownLeftText,
				Double.valueOf(ownLeftTextMaxWidth), ownRightFillColor, ownRightTextColor, ownRightTextStyle, ownRightText, Double.valueOf(ownRightTextMaxWidth),
				ownBorderColor, ownTextColor, ownTextStyle, ownText);
		// Example: areaWidth 30, textMinimalWidth 40, ownLeftTextMaxWidth 25 and
		// ownRightTextMaxWidth 20 give an area of 40, a left block of 25 and a right block of
		// min(20, 15) = 15.
		this.areaWidth = Math.max(areaWidth, textMinimalWidth);
		this.heightWithLabels = heightWithLabels;
		this.heightWithoutLabels = heightWithoutLabels;
		this.axisColor = axisColor;
		this.axisExceeding = axisExceeding;
		this.axisBorderColor = axisBorderColor;
		this.axisTextColor = axisTextColor;
		// Text styles fall back to DEFAULT_TEXT_STYLE when null; colours are kept as given.
		this.axisTextStyle = axisTextStyle == null ? DEFAULT_TEXT_STYLE : axisTextStyle;
		this.axisText = axisText;
		this.ownLeftFillColor = ownLeftFillColor;
		this.ownLeftTextColor = ownLeftTextColor;
		this.ownLeftTextStyle = ownLeftTextStyle == null ? DEFAULT_TEXT_STYLE : ownLeftTextStyle;
		this.ownLeftText = ownLeftText;
		this.ownLeftWidth = Math.min(ownLeftTextMaxWidth, this.areaWidth);
		this.ownRightFillColor = ownRightFillColor;
		this.ownRightTextColor = ownRightTextColor;
		this.ownRightTextStyle = ownRightTextStyle == null ? DEFAULT_TEXT_STYLE : ownRightTextStyle;
		this.ownRightText = ownRightText;
		this.ownRightWidth = Math.min(ownRightTextMaxWidth, this.areaWidth - this.ownLeftWidth);
		this.ownBorderColor = ownBorderColor;
		this.ownTextColor = ownTextColor;
		this.ownTextStyle = ownTextStyle == null ? DEFAULT_TEXT_STYLE : ownTextStyle;
		this.ownText = ownText;
	}

	private boolean hasLabels() {
		// One non-empty text is enough to reserve both label bands. The texts of the left and
		// right blocks sit inside the bar and do not count.
		return isSet(this.axisText) || isSet(this.ownText);
	}

	private static boolean isSet(String text) {
		return text != null && text.length() > 0;
	}

	public Rectangle getBoundary() {
		// The axis stripe sticks out by axisExceeding on each side, so the box starts left of the
		// origin and is 2 × axisExceeding wider than the area.
		return rectangle(-this.axisExceeding, 0, this.areaWidth + 2 * this.axisExceeding, hasLabels() ? this.heightWithLabels : this.heightWithoutLabels);
	}

	public void paint(Device device, Point position) {
		boolean labels = hasLabels();
		double total = labels ? this.heightWithLabels : this.heightWithoutLabels;
		// The extra height is split evenly above and below the bar: heights 10 and 4 give bands of
		// 3, with the bar from y + 3 to y + 7.
		double labelHeight = labels ? (total - this.heightWithoutLabels) / 2 : 0;
		double barTop = position.y + labelHeight;
		double barHeight = this.heightWithoutLabels;

		if (isSet(this.axisText)) {
			drawCenteredText(device, this.axisText, rectangle(position.x, position.y, this.areaWidth, labelHeight), this.axisTextStyle, labelHeight * 0.8, this.axisTextColor);
		}
		// The stripe is the middle fifth of the bar's height, from 40 % to 60 % down. It is drawn
		// before the blocks, so they are painted over it.
		Rectangle axis = rectangle(position.x - this.axisExceeding, barTop + barHeight * 0.4, this.areaWidth + 2 * this.axisExceeding, barHeight * 0.2);
		drawBox(device, axis, this.axisColor == null ? null : new FillColor(this.axisColor), this.axisBorderColor);

		Rectangle left = rectangle(position.x, barTop, this.ownLeftWidth, barHeight);
		drawBox(device, left, this.ownLeftFillColor, null);
		if (isSet(this.ownLeftText)) {
			drawCenteredText(device, this.ownLeftText, left, this.ownLeftTextStyle, barHeight * 0.7, this.ownLeftTextColor);
		}
		// The right block starts where the left one ends. The text in both blocks is 70 % of the
		// bar height.
		Rectangle right = rectangle(position.x + this.ownLeftWidth, barTop, this.ownRightWidth, barHeight);
		drawBox(device, right, this.ownRightFillColor, null);
		if (isSet(this.ownRightText)) {
			drawCenteredText(device, this.ownRightText, right, this.ownRightTextStyle, barHeight * 0.7, this.ownRightTextColor);
		}
		if (this.ownBorderColor != null) {
			// One outline goes around both blocks together, not around each block.
			device.drawPolyline(rectangle(position.x, barTop, this.ownLeftWidth + this.ownRightWidth, barHeight).toPoints(), true, this.ownBorderColor, LineStyle.SOLID,
					LINE_THICKNESS);
		}
		// The own text uses the lower band, which starts at the bottom of the bar.
		if (isSet(this.ownText)) {
			drawCenteredText(device, this.ownText, rectangle(position.x, barTop + barHeight, this.areaWidth, labelHeight), this.ownTextStyle, labelHeight * 0.8,
					this.ownTextColor);
		}
	}
}
