/*
 * Draws a text block inside the rectangle spanned by the points. The point bounds shrink by the
 * appearance's insets, the text is broken into lines that fit the remaining width, and the lines
 * are stacked from a vertically aligned top, each shifted by the horizontal alignment. paint reads
 * the stored values each time, so the setters may change them between paints.
 */
package com.velrevia.planagent.planview.cm.view;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planview.view.PVPlanViewPart;

import java.util.ArrayList;
import java.util.List;

/**
 * A text in the bounds of its area, within the insets: wrapped at spaces to the width and aligned
 * as its appearance says.
 */
public class PVGraphicalSupplementText extends PVPlanViewPart {

	private Points points = new Points();
	private String text = "";
	private ITextAppearanceRO textAppearance = new TextAppearance();

	public void setPoints(Points points) {
		this.points = points;
	}

	public void setText(String text) {
		// Null is stored as empty, so the length checks and splitting below never meet null.
		this.text = text == null ? "" : text;
	}

	public void setTextAppearance(ITextAppearanceRO textAppearance) {
		this.textAppearance = textAppearance;
	}

	public Rectangle calculateBounds() {
		return this.points.isEmpty() || this.text.length() == 0 ? null : this.points.getBounds();
	}

	private Rectangle getTextArea() {
		Rectangle bounds = this.points.getBounds();
		Insets insets = this.textAppearance.getInsets();
		if (insets == null) {
			return bounds;
		}
		// Each far edge is held at the near edge or beyond, so insets wider than the bounds give a
		// zero-size area; e.g. x 0 to 10 with left 6 and right 6 gives x 6 to 6.
		return new Rectangle(new Point(bounds.x() + insets.left, bounds.y() + insets.top),
				new Point(Math.max(bounds.x() + insets.left, bounds.lowerRight.x - insets.right), Math.max(bounds.y() + insets.top, bounds.lowerRight.y - insets.bottom)));
	}

	/**
	 * The lines of the text, wrapped at spaces to the width.
	 */
	private List<String> wrap(double width) {
		double lineHeight = this.textAppearance.getTextLineHeight();
		List<String> lines = new ArrayList<String>();
		// Limit -1 keeps empty trailing paragraphs, so a text ending in a newline yields a final
		// empty line.
		for (String paragraph : this.text.split("\r?\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				// A line is broken only when it already holds a word, so a single word wider than
				// the width stays whole on its own line.
				if (line.length() > 0 && Device.calculateTextLength(candidate, this.textAppearance.getTextStyle(), lineHeight) > width) {
					lines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public void paint(Device device) {
		if (this.points.isEmpty() || this.text.length() == 0) {
			return;
		}
		Rectangle area = getTextArea();
		double lineHeight = this.textAppearance.getTextLineHeight();
		List<String> lines = wrap(area.w());
		Alignment alignment = this.textAppearance.getAlignment() == null ? new Alignment() : this.textAppearance.getAlignment();
		// The space left below the lines goes to the vertical alignment; it is negative when the
		// lines are taller than the area.
		double y = area.y() + alignment.getVerticalOffset(area.h() - lines.size() * lineHeight);
		for (String line : lines) {
			double length = Device.calculateTextLength(line, this.textAppearance.getTextStyle(), lineHeight);
			double x = area.x() + alignment.getHorizontalOffset(area.w() - length);
			device.drawText(line, new Point(x, y), this.textAppearance.getTextStyle(), lineHeight, this.textAppearance.getTextColor());
			y += lineHeight;
		}
	}
}
