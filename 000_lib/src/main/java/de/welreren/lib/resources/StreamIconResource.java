/*
 * Reads an icon from a stream resource and turns it into an SWT Image. The image is made on the
 * first getImage call and kept for later calls until it is disposed. Read and decode failures are
 * logged as warnings and give null rather than an exception, so callers of getImage and
 * getImageDescriptor must handle null.
 */
package de.welreren.lib.resources;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * An icon read from a stream resource. The image is made on first request on the current
 * display; the one who asks for it disposes it.
 */
public class StreamIconResource implements IIconResource {

	private static final ILogger logger = Logger.getLogger(StreamIconResource.class);

	private final IStreamResource streamResource;
	/**
	 * Null until the first load; it is made again if it is found disposed.
	 */
	private Image image;

	public StreamIconResource(IStreamResource streamResource) {
		this.streamResource = streamResource;
	}

	public IStreamResource getStreamResource() {
		return streamResource;
	}

	public String getName() {
		return streamResource.getName();
	}

	public InputStream getInputStream() {
		try {
			return streamResource.toInputStream();
		} catch (JvmExternalResourceInteractionException e) {
			logger.warn("Cannot read icon " + streamResource.getName(), e);
			return null;
		}
	}

	public Image getImage() {
		// A disposed image is loaded anew from a fresh stream.
		if (image == null || image.isDisposed()) {
			InputStream inputStream = getInputStream();
			if (inputStream == null) {
				return null;
			}
			try {
				// getCurrent is null on a thread without a display, so the default display is used
				// instead.
				Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
				image = new Image(display, inputStream);
			} catch (SWTException e) {
				logger.warn("Cannot load icon " + streamResource.getName(), e);
				return null;
			} finally {
				// The stream is closed whether decoding worked or threw.
				try {
					inputStream.close();
				} catch (IOException ignore) {
					// the image is loaded or not
				}
			}
		}
		return image;
	}

	public ImageDescriptor getImageDescriptor() {
		Image iconImage = getImage();
		return iconImage == null ? null : ImageDescriptor.createFromImage(iconImage);
	}
}
