package de.welreren.lib.resources;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An icon: its name, its image and the stream of its image file.
 */
public interface IIconResource {

	String getName();

	/**
	 * The stream of the image file, or null.
	 */
	InputStream getInputStream();

	Image getImage();

	/**
	 * The image as a descriptor, or null.
	 */
	ImageDescriptor getImageDescriptor();
}
