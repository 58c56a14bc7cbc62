/*
 * Text measurement: a style from createTextStyle is passed to the line-count and length queries
 * with an inset.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IGraphicsHelper {
	
	ITextStyle createTextStyle(String fontName, boolean italic, boolean bold);
	
	int getNumberOfTextLines(String text, ITextStyle textStyle, double maxWidth, double leftTextInset);

	double getTextLength(String text, ITextStyle textStyle, double leftTextInset);

}
