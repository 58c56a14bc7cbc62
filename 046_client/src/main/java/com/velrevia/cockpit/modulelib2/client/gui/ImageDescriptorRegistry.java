package com.velrevia.cockpit.modulelib2.client.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Creates one image per image descriptor and keeps it until the registry is disposed, so callers
 * may ask for the same icon again and again without disposing it themselves.
 */
public class ImageDescriptorRegistry {

	private final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

	/**
	 * Returns the image of the descriptor, created on the first request; null for a null
	 * descriptor or one whose image cannot be created.
	 */
	public synchronized Image get(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = images.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(false);
			if (image == null) {
				return null;
			}
			images.put(descriptor, image);
		}
		return image;
	}

	public synchronized void dispose() {
		for (Image image : images.values()) {
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		images.clear();
	}
}
