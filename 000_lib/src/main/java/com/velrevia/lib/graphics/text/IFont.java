package com.velrevia.lib.graphics.text;

import com.velrevia.lib.geometry.Rectangle;

/**
 * A font of a renderer, for measuring texts. Its measures are in units of the text line height,
 * so they are multiplied by the line height a text is drawn with.
 */
public interface IFont {

	/**
	 * The extent of the text from its upper left corner; each line of the text is one unit high.
	 */
	Rectangle getTextExtend(String text);

	void dispose();
}
