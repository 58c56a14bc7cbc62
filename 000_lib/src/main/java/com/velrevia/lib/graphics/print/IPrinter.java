package com.velrevia.lib.graphics.print;

import com.velrevia.lib.graphics.device.Device;

/**
 * Takes pages to draw on. Each page is drawn between startPage and endPage, on the device that
 * startPage returns, in millimetres from the page's upper left corner.
 */
public interface IPrinter {

	IPageDescription getPageDescription();

	Device startPage() throws PrintingFailure;

	void endPage() throws PrintingFailure;
}
