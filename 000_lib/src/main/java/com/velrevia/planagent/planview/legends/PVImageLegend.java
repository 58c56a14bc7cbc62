/*
 * Paints an image stretched into a fixed rectangle. The bounds are that rectangle whether or not
 * there is an image, and the image data is fetched from the provider on every paint.
 */
package com.velrevia.planagent.planview.legends;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.IImageDataProvider;
import com.velrevia.planagent.planview.view.PVPlanViewPart;

/**
 * An image in a rectangle, such as an icon or a logo.
 */
public class PVImageLegend extends PVPlanViewPart {

	private final Rectangle bounds;
	private final IImageDataProvider imageDataProvider;

	public PVImageLegend(Rectangle bounds, IImageDataProvider imageDataProvider) {
		this.bounds = bounds;
		this.imageDataProvider = imageDataProvider;
	}

	public Rectangle calculateBounds() {
		return this.bounds;
	}

	public void paint(Device device) {
		// No provider, or no data from it, draws nothing.
		IImageData imageData = this.imageDataProvider == null ? null : this.imageDataProvider.getImageData();
		if (imageData != null) {
			device.drawImage(imageData, this.bounds);
		}
	}
}
