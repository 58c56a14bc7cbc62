package com.velrevia.lib.graphics.image;

/**
 * Creates image data providers.
 */
public class ImageDataProviders {

	private ImageDataProviders() {
	}

	/**
	 * A provider that always supplies the given data.
	 */
	public static IImageDataProvider createImageDataProvider(final IImageData imageData) {
		return new IImageDataProvider() {
			public IImageData getImageData() {
				return imageData;
			}
		};
	}
}
