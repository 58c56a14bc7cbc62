package com.velrevia.lib.eclipse.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Creates each decorated image once and keeps it for the life of its display. The images belong
 * to the cache and must not be disposed by their users.
 */
public class DecoratedImageCache {

	private static final Map<Display, Map<DecoratedImage, Image>> images = new HashMap<Display, Map<DecoratedImage, Image>>();


	private DecoratedImageCache() {
	}

	public static Image getImage(Display display, DecoratedImage decoratedImage) {
		synchronized (images) {
			Map<DecoratedImage, Image> imagesOfDisplay = images.get(display);
			if (imagesOfDisplay == null) {
				imagesOfDisplay = new HashMap<DecoratedImage, Image>();
				images.put(display, imagesOfDisplay);
			}
			Image image = imagesOfDisplay.get(decoratedImage);
			if (image == null || image.isDisposed()) {
				image = DecoratedImage.createImage(display, decoratedImage);
				imagesOfDisplay.put(decoratedImage, image);
				ResourceDisposer.markResourceAsSingleton(image);
			}
			return image;
		}
	}
}
