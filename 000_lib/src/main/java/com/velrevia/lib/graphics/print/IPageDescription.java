package com.velrevia.lib.graphics.print;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Rectangle;

/**
 * The size of a page and the margins to keep free on it, in millimetres.
 */
public interface IPageDescription {

	double getWidthInMM();

	double getHeightInMM();

	Insets getInsetsInMM();

	/**
	 * The part of the page within the margins.
	 */
	Rectangle getPrintableAreaInMM();
}
