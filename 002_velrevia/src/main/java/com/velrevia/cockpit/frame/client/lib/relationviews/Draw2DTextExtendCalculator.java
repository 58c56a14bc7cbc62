/*
 * Measures text for relation view layout with Draw2D FigureUtilities: line height comes from the
 * font's metrics, and width is the pixel width of a string in that font.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;

public class Draw2DTextExtendCalculator implements ITextExtendCalculator {

	@Override
	public int getTextHeight(Font font) {
		org.eclipse.swt.graphics.FontMetrics metrics = FigureUtilities.getFontMetrics(font);
		return metrics.getHeight();
	}

	@Override
	public int getTextWidth(Font font, String text) {
		return FigureUtilities.getTextWidth(text, font);
	}

}
