/*
 * Converts SWT ImageData to and from row-major arrays of one int per pixel, with alpha in the top
 * byte, and composites such arrays. toARGB reads any palette and transparency kind. fromARGB
 * always builds 24-bit direct data with a separate alpha array, and blend mixes one array over
 * another in place.
 */
package com.velrevia.lib.graphics.image;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Converts the pixels of SWT image data of any depth and transparency to and from ARGB values.
 */
public class ImageDataPixels {

	private ImageDataPixels() {
	}

	public static int[] toARGB(ImageData imageData) {
		int width = imageData.width;
		int height = imageData.height;
		int[] argb = new int[width * height];
		PaletteData palette = imageData.palette;
		// Mask images and transparent-pixel images both expose a mask, in which zero means
		// transparent.
		ImageData mask = imageData.getTransparencyType() == SWT.TRANSPARENCY_MASK || imageData.getTransparencyType() == SWT.TRANSPARENCY_PIXEL
				? imageData.getTransparencyMask() : null;
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			imageData.getPixels(0, y, width, row, 0);
			for (int x = 0; x < width; x++) {
				RGB rgb = palette.getRGB(row[x]);
				int alpha;
				// Alpha precedence: per-pixel alpha first, then the mask, then one global alpha,
				// else opaque.
				if (imageData.alphaData != null) {
					alpha = imageData.getAlpha(x, y);
				}
				else if (mask != null) {
					alpha = mask.getPixel(x, y) == 0 ? 0 : 255;
				}
				else if (imageData.alpha != -1) {
					alpha = imageData.alpha;
				}
				else {
					alpha = 255;
				}
				argb[y * width + x] = (alpha << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
			}
		}
		return argb;
	}

	/**
	 * 24 bit direct image data with an alpha channel.
	 */
	public static ImageData fromARGB(int[] argb, int width, int height) {
		// The red, green and blue masks match the low 24 bits of an ARGB value, so the colour part
		// is written as it is.
		ImageData imageData = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		byte[] alphaData = new byte[width * height];
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = argb[y * width + x];
				row[x] = pixel & 0xFFFFFF;
				alphaData[y * width + x] = (byte) (pixel >>> 24);
			}
			imageData.setPixels(0, y, width, row, 0);
		}
		imageData.alphaData = alphaData;
		return imageData;
	}

	/**
	 * Draws the source pixels over the target ones at the given position, mixing by the source's
	 * opacity.
	 */
	public static void blend(int[] target, int targetWidth, int targetHeight, int[] source, int sourceWidth, int sourceHeight, int atX, int atY) {
		for (int y = 0; y < sourceHeight; y++) {
			int targetY = atY + y;
			if (targetY < 0 || targetY >= targetHeight) {
				continue;
			}
			for (int x = 0; x < sourceWidth; x++) {
				int targetX = atX + x;
				if (targetX < 0 || targetX >= targetWidth) {
					continue;
				}
				int s = source[y * sourceWidth + x];
				int t = target[targetY * targetWidth + targetX];
				int sa = s >>> 24;
				int ta = t >>> 24;
				// Source-over compositing; e.g. a half-opaque source (sa 128) over an opaque
				// target (ta 255) gives 128 + 255 * 127 / 255 = 255.
				int outA = sa + ta * (255 - sa) / 255;
				// Both pixels are transparent, so the result is fully transparent black.
				if (outA == 0) {
					target[targetY * targetWidth + targetX] = 0;
					continue;
				}
				int r = mix((s >> 16) & 0xFF, sa, (t >> 16) & 0xFF, ta, outA);
				int g = mix((s >> 8) & 0xFF, sa, (t >> 8) & 0xFF, ta, outA);
				int b = mix(s & 0xFF, sa, t & 0xFF, ta, outA);
				target[targetY * targetWidth + targetX] = (outA << 24) | (r << 16) | (g << 8) | b;
			}
		}
	}

	private static int mix(int sc, int sa, int tc, int ta, int outA) {
		// Alpha-weighted colours divided by the result's alpha, capped to absorb rounding; e.g.
		// red 255 at alpha 128 over red 0 at alpha 255 gives 32640 / 255 = 128.
		return Math.min(255, (sc * sa + tc * ta * (255 - sa) / 255) / outA);
	}
}
