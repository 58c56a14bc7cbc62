package com.velrevia.lib.eclipse.resources;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Loads images of stream resources once and keeps them for the life of their display. The
 * images belong to the cache and must not be disposed by their users.
 */
public class ImageCache {

	private static final Map<Display, Map<IStreamResource, Image>> images = new HashMap<Display, Map<IStreamResource, Image>>();
	private static final Map<IStreamResource, ImageDescriptor> imageDescriptors = new HashMap<IStreamResource, ImageDescriptor>();


	private ImageCache() {
	}

	/**
	 * Null if the resource cannot be read as an image.
	 */
	public static Image getImage(Display display, IStreamResource resource) {
		synchronized (images) {
			Map<IStreamResource, Image> imagesOfDisplay = images.get(display);
			if (imagesOfDisplay == null) {
				imagesOfDisplay = new HashMap<IStreamResource, Image>();
				images.put(display, imagesOfDisplay);
			}
			Image image = imagesOfDisplay.get(resource);
			if (image == null || image.isDisposed()) {
				ImageData imageData = loadImageData(resource);
				if (imageData == null) {
					return null;
				}
				image = new Image(display, imageData);
				imagesOfDisplay.put(resource, image);
				ResourceDisposer.markResourceAsSingleton(image);
			}
			return image;
		}
	}

	/**
	 * The missing image descriptor if the resource cannot be read as an image.
	 */
	public static ImageDescriptor getImageDescriptor(IStreamResource resource) {
		synchronized (imageDescriptors) {
			ImageDescriptor descriptor = imageDescriptors.get(resource);
			if (descriptor == null) {
				ImageData imageData = loadImageData(resource);
				descriptor = imageData == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromImageData(imageData);
				imageDescriptors.put(resource, descriptor);
			}
			return descriptor;
		}
	}

	private static ImageData loadImageData(IStreamResource resource) {
		if (resource == null) {
			return null;
		}
		try {
			InputStream in = resource.toInputStream();
			try {
				return new ImageData(in);
			}
			finally {
				in.close();
			}
		}
		catch (JvmExternalResourceInteractionException e) {
			return null;
		}
		catch (SWTException e) {
			return null;
		}
		catch (IOException e) {
			return null;
		}
	}
}
