package com.velrevia.lib.graphics.device;

import com.velrevia.lib.graphics.image.Image;

/**
 * A drawing surface held in memory as a raster image of a fixed pixel size and resolution.
 */
public abstract class OffscreenBitmap extends Device {

	/**
	 * What has been drawn so far.
	 */
	public abstract Image getImage();

	public abstract void dispose();
}
