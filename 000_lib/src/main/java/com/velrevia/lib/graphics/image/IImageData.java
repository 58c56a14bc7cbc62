package com.velrevia.lib.graphics.image;

import org.eclipse.swt.graphics.ImageData;

/**
 * The pixels of a raster image, held independently of any device.
 */
public interface IImageData {

	int getWidthInPixels();

	int getHeightInPixels();

	/**
	 * Whether the pixels come from a lossy encoding such as JPEG, so that a lossy encoding suits
	 * them when written again.
	 */
	boolean isLossyImage();

	ImageData getSWTImageData();
}
