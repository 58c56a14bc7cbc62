package com.velrevia.cockpit.modulelib2.client.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Creates one image per image descriptor and keeps it until the registry is disposed, so a
 * module's label providers share their images instead of creating them again for each element.
 */
public class ImageDescriptorRegistry {

	private final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();

	/**
	 * The image for the descriptor, created on first request. A null descriptor, or one whose
	 * image cannot be created, gives null.
	 */
	public synchronized Image get(final ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = this.registry.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(false, Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault());
			if (image == null) {
				return null;
			}
			this.registry.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Disposes all images created by this registry.
	 */
	public synchronized void dispose() {
		for (final Image image : this.registry.values()) {
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		this.registry.clear();
	}
}
