/*
 * Adapts a driver that takes any page size to IPrinter by passing the description fixed at
 * construction to every startPage. endPage and dispose go straight to the driver. dispose is not
 * part of IPrinter, so code holding only the interface cannot reach it.
 */
package com.velrevia.lib.graphics.print;

import com.velrevia.lib.graphics.device.Device;

/**
 * Prints pages of one given size through a device driver that takes any page size.
 */
public class VariablePageSizePrinter implements IPrinter {

	private final IVariablePageSizeDeviceDriver deviceDriver;
	private final IPageDescription pageDescription;


	public VariablePageSizePrinter(IVariablePageSizeDeviceDriver deviceDriver, IPageDescription pageDescription) {
		this.deviceDriver = deviceDriver;
		this.pageDescription = pageDescription;
	}

	public IVariablePageSizeDeviceDriver getVariablePageSizeDeviceDriver() {
		return this.deviceDriver;
	}

	public IPageDescription getPageDescription() {
		return this.pageDescription;
	}

	public Device startPage() throws PrintingFailure {
		return this.deviceDriver.startPage(this.pageDescription);
	}

	public void endPage() throws PrintingFailure {
		this.deviceDriver.endPage();
	}

	public void dispose() {
		this.deviceDriver.dispose();
	}
}
