package com.velrevia.lib.graphics.print;

import com.velrevia.lib.graphics.Color;

/**
 * The page of an image printer: an image of a pixel size and resolution, on a background colour.
 */
public interface IImagePrinterPageDescription extends IPageDescription {

	int getWidthInPixels();

	int getHeightInPixels();

	double getHorizontalDPI();

	double getVerticalDPI();

	Color getBackgroundColor();
}
