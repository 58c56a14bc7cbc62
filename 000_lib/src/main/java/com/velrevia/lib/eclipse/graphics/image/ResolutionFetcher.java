package com.velrevia.lib.eclipse.graphics.image;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.graphics.image.ImageResolution;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.SWT;

/**
 * Reads the resolution stored in an image file.
 */
public class ResolutionFetcher {

	private ResolutionFetcher() {
	}

	/**
	 * The horizontal (x) and vertical (y) resolution in pixels per metre.
	 *
	 * @param swtImageType the SWT image type of the file (SWT.IMAGE_PNG, SWT.IMAGE_JPEG,
	 *            SWT.IMAGE_BMP); other types store no resolution
	 * @throws IOException if the file cannot be read or stores no resolution
	 */
	public static Point fetchResolutionInPixelsPerMeter(int swtImageType, File imageFile) throws IOException {
		if (swtImageType != SWT.IMAGE_PNG && swtImageType != SWT.IMAGE_JPEG && swtImageType != SWT.IMAGE_BMP && swtImageType != SWT.IMAGE_UNDEFINED) {
			throw new IOException("Image type " + swtImageType + " stores no resolution: " + imageFile); //$NON-NLS-1$ //$NON-NLS-2$
		}
		double[] pixelsPerMeter = ImageResolution.readPixelsPerMeter(Files.readAllBytes(imageFile.toPath()));
		if (pixelsPerMeter == null) {
			throw new IOException("No resolution stored in " + imageFile); //$NON-NLS-1$
		}
		return new Point(pixelsPerMeter[0], pixelsPerMeter[1]);
	}
}
