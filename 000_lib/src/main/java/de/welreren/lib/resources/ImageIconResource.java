/*
 * Wraps an Image made elsewhere, together with a name. The stream and the descriptor are made from
 * that image on each call, and nothing is cached.
 */
package de.welreren.lib.resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * An icon made from an image at hand; its stream is the image as PNG.
 */
public class ImageIconResource implements IIconResource {

	private final String name;
	private final Image image;

	public ImageIconResource(String name, Image image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}

	public InputStream getInputStream() {
		// A missing or disposed image has no pixel data to encode, so no stream is given.
		if (image == null || image.isDisposed()) {
			return null;
		}
		ImageLoader loader = new ImageLoader();
		// Each call encodes the current image data afresh as PNG in memory and returns a stream
		// over those bytes.
		loader.data = new ImageData[] { image.getImageData() };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_PNG);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public ImageDescriptor getImageDescriptor() {
		Image iconImage = getImage();
		return iconImage == null ? null : ImageDescriptor.createFromImage(iconImage);
	}
}
