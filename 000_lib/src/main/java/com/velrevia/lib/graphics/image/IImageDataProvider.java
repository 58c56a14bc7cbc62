package com.velrevia.lib.graphics.image;

/**
 * Supplies image data when it is needed.
 */
public interface IImageDataProvider {

	IImageData getImageData();
}
