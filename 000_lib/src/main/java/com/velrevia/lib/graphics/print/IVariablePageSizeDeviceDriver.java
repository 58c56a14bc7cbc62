package com.velrevia.lib.graphics.print;

import com.velrevia.lib.graphics.device.Device;

/**
 * Puts pages of any size onto some medium, e.g. a file format.
 */
public interface IVariablePageSizeDeviceDriver {

	Device startPage(IPageDescription pageDescription) throws PrintingFailure;

	void endPage() throws PrintingFailure;

	void dispose();
}
