/*
 * Measures text in pixels for a given font, used when wrapping labels.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import org.eclipse.swt.graphics.Font;

public interface ITextExtendCalculator {

	int getTextWidth(Font font, String text);
	int getTextHeight(Font font);
	
}
