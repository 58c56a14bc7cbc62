package com.velrevia.lib.graphics.devicedrivers;

import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IVariablePageSizeDeviceDriver;
import com.velrevia.lib.graphics.print.PrintingFailure;

import java.io.OutputStream;

/**
 * A device driver that writes what was printed as a Windows metafile.
 */
public interface IDeviceDriverMetafile extends IVariablePageSizeDeviceDriver {

	/**
	 * Writes the last printed page; the stream is closed afterwards.
	 */
	void saveImageDirectly(OutputStream outputStream) throws PrintingFailure, EXEmptyResult;
}
