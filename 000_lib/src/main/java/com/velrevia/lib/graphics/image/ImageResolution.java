/*
 * Finds the stored resolution by recognising the format from its first bytes and walking its
 * structure without decoding pixels. PNG is scanned chunk by chunk and JPEG segment by segment
 * until the resolution or the start of image data is reached. BMP is read at fixed header offsets.
 * Anything unreadable or unitless yields null.
 */
package com.velrevia.lib.graphics.image;

/**
 * Reads the resolution stored in an encoded PNG, JPEG (JFIF) or BMP image.
 */
public class ImageResolution {

	private ImageResolution() {
	}

	/**
	 * The horizontal and vertical resolution in pixels per metre, or null if the image does not
	 * store one.
	 */
	public static double[] readPixelsPerMeter(byte[] encoded) {
		if (encoded.length > 8 && (encoded[0] & 0xFF) == 0x89 && encoded[1] == 'P' && encoded[2] == 'N' && encoded[3] == 'G') {
			return readPNG(encoded);
		}
		if (encoded.length > 4 && (encoded[0] & 0xFF) == 0xFF && (encoded[1] & 0xFF) == 0xD8) {
			return readJPEG(encoded);
		}
		// Bytes 38 and 42 of a BMP hold the horizontal and vertical pixels per metre,
		// little-endian.
		if (encoded.length > 46 && encoded[0] == 'B' && encoded[1] == 'M') {
			int x = readIntLE(encoded, 38);
			int y = readIntLE(encoded, 42);
			return x > 0 && y > 0 ? new double[] { x, y } : null;
		}
		return null;
	}

	private static double[] readPNG(byte[] encoded) {
		int position = 8;
		while (position + 8 <= encoded.length) {
			int length = readIntBE(encoded, position);
			String type = new String(encoded, position + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
			if (type.equals("pHYs") && length >= 9 && position + 17 <= encoded.length) { //$NON-NLS-1$
				int x = readIntBE(encoded, position + 8);
				int y = readIntBE(encoded, position + 12);
				int unit = encoded[position + 16];
				// unit 1 is the metre; otherwise only the aspect ratio is known
				return unit == 1 && x > 0 && y > 0 ? new double[] { x, y } : null;
			}
			// pHYs must come before the image data, so reaching IDAT or IEND ends the search; a
			// negative length means a corrupt size.
			if (type.equals("IDAT") || type.equals("IEND") || length < 0) { //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			// Skips the length, type, data and CRC: 12 bytes plus the data length.
			position += 12 + length;
		}
		return null;
	}

	private static double[] readJPEG(byte[] encoded) {
		int position = 2;
		while (position + 4 <= encoded.length && (encoded[position] & 0xFF) == 0xFF) {
			int marker = encoded[position + 1] & 0xFF;
			int length = ((encoded[position + 2] & 0xFF) << 8) | (encoded[position + 3] & 0xFF);
			// The JFIF segment holds its units at offset 11 and 16-bit big-endian densities at
			// offsets 12 and 14.
			if (marker == 0xE0 && position + 18 <= encoded.length && encoded[position + 4] == 'J' && encoded[position + 5] == 'F'
					&& encoded[position + 6] == 'I' && encoded[position + 7] == 'F') {
				int units = encoded[position + 11];
				int x = ((encoded[position + 12] & 0xFF) << 8) | (encoded[position + 13] & 0xFF);
				int y = ((encoded[position + 14] & 0xFF) << 8) | (encoded[position + 15] & 0xFF);
				if (x <= 0 || y <= 0) {
					return null;
				}
				// Units 1 are dots per inch, e.g. 72 becomes about 2834.6 per metre; units 2 are
				// dots per centimetre, multiplied by 100.
				if (units == 1) {
					return new double[] { x / 0.0254, y / 0.0254 };
				}
				if (units == 2) {
					return new double[] { x * 100.0, y * 100.0 };
				}
				return null;
			}
			// Start of scan: pixel data follows, so no JFIF header comes later.
			if (marker == 0xDA) {
				return null;
			}
			// The segment length counts its own two bytes but not the two marker bytes.
			position += 2 + length;
		}
		return null;
	}

	private static int readIntBE(byte[] bytes, int position) {
		return ((bytes[position] & 0xFF) << 24) | ((bytes[position + 1] & 0xFF) << 16) | ((bytes[position + 2] & 0xFF) << 8) | (bytes[position + 3] & 0xFF);
	}

	private static int readIntLE(byte[] bytes, int position) {
		return ((bytes[position + 3] & 0xFF) << 24) | ((bytes[position + 2] & 0xFF) << 16) | ((bytes[position + 1] & 0xFF) << 8) | (bytes[position] & 0xFF);
	}
}
