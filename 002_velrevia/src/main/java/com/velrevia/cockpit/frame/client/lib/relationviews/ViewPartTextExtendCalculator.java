/*
 * Measures text for layout in the same pixel units the plan-view factory uses: height comes from
 * font size and screen DPI, and width comes from a renderer font scaled by that height. When the
 * renderer runs out of handles, draw2d's own text measurement is used instead. The renderer font
 * is cached in static fields shared by every instance and is rebuilt only when the requested text
 * style changes.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.plugin.DefaultRendererExtensionPoint;
import com.velrevia.lib.graphics.text.IFont;
import com.velrevia.lib.graphics.text.TextStyle;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class ViewPartTextExtendCalculator implements ITextExtendCalculator {

	/**
	 * Static cache shared by all instances; updateFont replaces it and disposeFont releases it.
	 */
	private static IFont currentFont = null;
	private static TextStyle currentTextStyle = null;

	public int getTextHeight (final Font font) {
		// Rounded up so the returned height is never below the computed pixel height.
		final int height = (int) Math.ceil(getFontHeightInPixels(font));
		return height;
	}

	public int getTextWidth (final Font font, final String text) {

		int width = 0;

		try {
			final String fontName = font.getFontData()[0].getName();
			final TextStyle textStyle = new TextStyle(fontName);

			updateFont(textStyle);

			// The renderer's extent width is multiplied by the pixel font height, so a width of
			// 0.5 with a 12-pixel font gives 6 pixels, rounded up.
			width  = (int) Math.ceil(currentFont.getTextExtend(text).w() * getFontHeightInPixels(font));

		} catch (EXNoMoreHandles e) {
			// If no renderer font can be created, draw2d measures the text with the SWT font
			// directly.
			width = FigureUtilities.getTextExtents(text, font).width;
		}

		return width;
	}


	private double getFontHeightInPixels(final Font font) {
		final int swtHeightInPointsPostscript = font.getFontData()[0].getHeight();

		final Display screen = Display.getDefault();
		final int screenDPIy =  screen.getDPI().y;

		// points to pixels, divided by a fixed SWT correction factor
		return (double)swtHeightInPointsPostscript / 72.0 * screenDPIy/0.8075987144168962;
	}


	/**
	 * On failure, both cache fields are cleared before rethrowing, so the next call tries to
	 * create the font again.
	 */
	private void updateFont(final TextStyle newTextStyle) throws EXNoMoreHandles {
		if (currentTextStyle == null
				|| ! currentTextStyle.isEqualTextStyle(newTextStyle)) {

			// The previous font is released before the new style is stored, so the cache holds at
			// most one renderer font.
			disposeFont();

			currentTextStyle = newTextStyle;

			try {
				final IRenderer renderer = DefaultRendererExtensionPoint.getInstance().getDefaultRendererManager().getDefaultRendererOfCurrentThread();
				currentFont = renderer.createFont(currentTextStyle);
			} catch (final EXNoMoreHandles e) {
				currentFont = null;
				currentTextStyle = null;
				throw e;
			}
		}
	}

	private void disposeFont() {
		if (currentFont != null) {
			currentFont.dispose();
			currentFont = null;
		}
	}
}
