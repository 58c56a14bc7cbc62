package com.velrevia.lib.eclipse.gui;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A decorated image descriptor for GIF base images. The composite turns the GIF's transparent
 * pixel into transparency of its own, so decorators are drawn over a transparent background.
 */
public class DecoratedImageDescriptorForGIFs extends DecoratedImageDescriptor {

	public DecoratedImageDescriptorForGIFs(ImageDescriptor baseImage) {
		super(baseImage);
	}
}
