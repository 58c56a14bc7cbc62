/*
 * Gives report code text-style creation and text measurement. For each measurement, a docgen
 * ITextStyle is rebuilt as a graphics TextStyle from its font name, bold and italic flags, and the
 * work is delegated to static Device methods, with heights and lengths in millimetres. setup only
 * stores the report context.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IGraphicsHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.ITextStyle;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.text.TextStyle;

public class ReportGraphicsHelper implements IReportRelatedReportProvider, IGraphicsHelper {
	
	private IReportRelatedReportContext reportContext;
	
	@Override
	public void setup(final IReportRelatedReportContext reportContext) {
		this.reportContext = reportContext;
	}

	@Override
	public ITextStyle createTextStyle(final String fontName, final boolean appliesBoldStyle,
			final boolean appliesItalicStyle) {
		return new DocGenTextStyle(fontName, appliesBoldStyle, appliesItalicStyle);
	}

	@Override
	public int getNumberOfTextLines(final String text, final ITextStyle textStyle, final double textHeightInMilliMeters, final double textLeangthPerLineInMilliMeters) {
		// A new TextStyle is built on each call, so only font name, bold and italic carry over
		// from the docgen style; lines are counted for the given text height and per-line length.
		final TextStyle textStyleGraphics = new TextStyle(textStyle.getFontName(), textStyle.isBold(), textStyle.isItalic());
		return Device.calculateNumberOfTextLines(text, textStyleGraphics, textHeightInMilliMeters, textLeangthPerLineInMilliMeters);
	}
	
	@Override
	public double getTextLength(final String text, final ITextStyle textStyle, final double textHeightInMilliMeters) {
		final TextStyle textStyleGraphics = new TextStyle(textStyle.getFontName(), textStyle.isBold(), textStyle.isItalic());
		return Device.calculateTextLength(text, textStyleGraphics, textHeightInMilliMeters);
	}
}
