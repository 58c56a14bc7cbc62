package com.velrevia.lib.eclipse.graphics;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.graphics.image.IImageData;

import org.eclipse.swt.graphics.ImageData;

/**
 * Image data held as SWT image data.
 */
public class SWTImageData implements IImageData {

	private final ImageData imageData;
	private final boolean lossy;
	private final Point pixelsPerMeter;


	/**
	 * @param pixelsPerMeter the resolution the image is meant to be shown at; null if not known
	 */
	public SWTImageData(ImageData imageData, boolean lossy, Point pixelsPerMeter) {
		this.imageData = imageData;
		this.lossy = lossy;
		this.pixelsPerMeter = pixelsPerMeter;
	}

	public ImageData getWrappedSWTImageData() {
		return this.imageData;
	}

	public ImageData getSWTImageData() {
		return this.imageData;
	}

	public int getWidthInPixels() {
		return this.imageData.width;
	}

	public int getHeightInPixels() {
		return this.imageData.height;
	}

	public boolean isLossyImage() {
		return this.lossy;
	}

	/**
	 * Null if not known.
	 */
	public Point getPixelsPerMeter() {
		return this.pixelsPerMeter;
	}
}
