/*
 * Holds one JFace image descriptor, set once in the constructor; only classes in this package can
 * read it back.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import org.eclipse.jface.resource.ImageDescriptor;

public class ImageElementParameter{
	
	private final ImageDescriptor imageDescriptor;

	public ImageElementParameter(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}

	ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

}
