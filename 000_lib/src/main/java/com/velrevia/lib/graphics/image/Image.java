/*
 * Holds SWT pixel data with a lossy flag and a resolution per axis, so that pixel sizes convert to
 * millimetres. The static helpers scale or center an image into a new one built from ARGB arrays
 * through ImageDataPixels. They check the pixel count first and turn running out of memory into
 * EXNoMoreHandles. Disposing drops the pixel data, after which getSWTImageData throws.
 */
package com.velrevia.lib.graphics.image;

import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.graphics.EXNoMoreHandles;

import org.eclipse.swt.graphics.ImageData;

/**
 * A raster image held independently of any device, with the resolution it is meant to be shown
 * at.
 */
public class Image implements IImageData {

	/**
	 * The resolution assumed when an image does not tell its own.
	 */
	public static final double DEFAULT_DPI = 96.0;

	/**
	 * Largest pixel count that checkSize allows, one hundred million.
	 */
	private static final long MAXIMUM_PIXELS = 100L * 1000 * 1000;

	private ImageData imageData;
	private final boolean lossy;
	private final double horizontalDPI;
	private final double verticalDPI;


	public Image(ImageData imageData, boolean lossy) {
		this(imageData, lossy, DEFAULT_DPI, DEFAULT_DPI);
	}

	public Image(ImageData imageData, boolean lossy, double horizontalDPI, double verticalDPI) {
		this.imageData = imageData;
		this.lossy = lossy;
		// Zero or negative resolutions fall back to 96 dpi.
		this.horizontalDPI = horizontalDPI > 0 ? horizontalDPI : DEFAULT_DPI;
		this.verticalDPI = verticalDPI > 0 ? verticalDPI : DEFAULT_DPI;
	}

	public int getWidthInPixels() {
		return this.imageData.width;
	}

	public int getHeightInPixels() {
		return this.imageData.height;
	}

	public double getHorizontalDPI() {
		return this.horizontalDPI;
	}

	public double getVerticalDPI() {
		return this.verticalDPI;
	}

	public Dimension getDimensionInMM() {
		// E.g. 960 pixels at 96 dpi are 10 inches, so 254 mm.
		return new Dimension(getWidthInPixels() / this.horizontalDPI * 25.4, getHeightInPixels() / this.verticalDPI * 25.4);
	}

	public boolean isLossyImage() {
		return this.lossy;
	}

	public ImageData getSWTImageData() {
		if (this.imageData == null) {
			throw new IllegalStateException("Image is disposed"); //$NON-NLS-1$
		}
		return this.imageData;
	}

	public boolean isDisposed() {
		return this.imageData == null;
	}

	public void dispose() {
		this.imageData = null;
	}

	/**
	 * A copy of the image scaled to the given size, each new pixel averaging the pixels it covers.
	 * EXNoMoreHandles when the memory for the pixels runs out.
	 */
	public static Image scaleImage(Image image, int widthInPixels, int heightInPixels) throws EXImageTooBig, EXNoMoreHandles {
		// Sizes below 1 become 1, so the target array is never empty.
		int targetWidth = Math.max(1, widthInPixels);
		int targetHeight = Math.max(1, heightInPixels);
		checkSize(targetWidth, targetHeight);
		try {
			int sourceWidth = image.getWidthInPixels();
			int sourceHeight = image.getHeightInPixels();
			int[] source = ImageDataPixels.toARGB(image.getSWTImageData());
			int[] target = new int[targetWidth * targetHeight];
			for (int y = 0; y < targetHeight; y++) {
				int y0 = y * sourceHeight / targetHeight;
				// Each target pixel averages source rows y0 up to y1, at least one row: shrinking
				// 10 rows to 4 gives rows 0-1, 2-4, 5-6 and 7-9, while enlarging repeats rows.
				int y1 = Math.max(y0 + 1, (y + 1) * sourceHeight / targetHeight);
				for (int x = 0; x < targetWidth; x++) {
					int x0 = x * sourceWidth / targetWidth;
					int x1 = Math.max(x0 + 1, (x + 1) * sourceWidth / targetWidth);
					long a = 0, r = 0, g = 0, b = 0;
					int count = 0;
					for (int sy = y0; sy < y1 && sy < sourceHeight; sy++) {
						for (int sx = x0; sx < x1 && sx < sourceWidth; sx++) {
							int pixel = source[sy * sourceWidth + sx];
							int alpha = pixel >>> 24;
							a += alpha;
							// Colours are weighted by alpha so that transparent pixels add nothing
							// to the hue.
							r += ((pixel >> 16) & 0xFF) * alpha;
							g += ((pixel >> 8) & 0xFF) * alpha;
							b += (pixel & 0xFF) * alpha;
							count++;
						}
					}
					// A wholly transparent block stays 0; otherwise alpha is the plain mean and
					// each colour is the alpha-weighted mean.
					if (count > 0 && a > 0) {
						target[y * targetWidth + x] = (int) ((a / count) << 24 | (r / a) << 16 | (g / a) << 8 | (b / a));
					}
				}
			}
			// The resolution scales with the pixel count so that the size in millimetres stays the
			// same.
			double hDPI = image.horizontalDPI * targetWidth / sourceWidth;
			double vDPI = image.verticalDPI * targetHeight / sourceHeight;
			return new Image(ImageDataPixels.fromARGB(target, targetWidth, targetHeight), image.lossy, hDPI, vDPI);
		}
		catch (OutOfMemoryError e) {
			throw new EXNoMoreHandles("No memory left for scaling an image", e); //$NON-NLS-1$
		}
	}

	/**
	 * A copy of the image in the middle of a transparent area of the given size; an image larger
	 * than the area is cut. EXNoMoreHandles when the memory for the pixels runs out.
	 */
	public static Image centerImage(Image image, int widthInPixels, int heightInPixels) throws EXImageTooBig, EXNoMoreHandles {
		checkSize(widthInPixels, heightInPixels);
		try {
			return center(image, widthInPixels, heightInPixels);
		}
		catch (OutOfMemoryError e) {
			throw new EXNoMoreHandles("No memory left for centering an image", e); //$NON-NLS-1$
		}
	}

	private static Image center(Image image, int widthInPixels, int heightInPixels) {
		int[] source = ImageDataPixels.toARGB(image.getSWTImageData());
		int sourceWidth = image.getWidthInPixels();
		int sourceHeight = image.getHeightInPixels();
		int[] target = new int[widthInPixels * heightInPixels];
		// Negative when the source is larger, so the source is cut evenly on both sides; pixels
		// outside the target are skipped.
		int offsetX = (widthInPixels - sourceWidth) / 2;
		int offsetY = (heightInPixels - sourceHeight) / 2;
		for (int y = 0; y < sourceHeight; y++) {
			int targetY = y + offsetY;
			if (targetY < 0 || targetY >= heightInPixels) {
				continue;
			}
			for (int x = 0; x < sourceWidth; x++) {
				int targetX = x + offsetX;
				if (targetX >= 0 && targetX < widthInPixels) {
					target[targetY * widthInPixels + targetX] = source[y * sourceWidth + x];
				}
			}
		}
		// Keeps the source resolution, so a larger area also means a larger size in millimetres.
		return new Image(ImageDataPixels.fromARGB(target, widthInPixels, heightInPixels), image.lossy, image.horizontalDPI, image.verticalDPI);
	}

	static void checkSize(int widthInPixels, int heightInPixels) throws EXImageTooBig {
		// Multiplied as long so that large sides cannot overflow int before the comparison.
		if ((long) widthInPixels * heightInPixels > MAXIMUM_PIXELS) {
			throw new EXImageTooBig("Image of " + widthInPixels + " x " + heightInPixels + " pixels is too big"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

}
