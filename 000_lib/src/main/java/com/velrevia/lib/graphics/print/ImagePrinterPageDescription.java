/*
 * Keeps an image page's pixel size, resolution and background colour, and derives the millimetre
 * size and margins that PageDescription holds. The constructor is private, so instances come only
 * from createImageInfoInPixels. All fields are final, so nothing changes after construction.
 */
package com.velrevia.lib.graphics.print;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Color;

/**
 * The page of an image printer, given in pixels and converted to millimetres by its resolution.
 */
public class ImagePrinterPageDescription extends PageDescription implements IImagePrinterPageDescription {

	private final int widthInPixels;
	private final int heightInPixels;
	private final double horizontalDPI;
	private final double verticalDPI;
	private final Color backgroundColor;


	private ImagePrinterPageDescription(int widthInPixels, int heightInPixels, int insetsInPixels, double horizontalDPI, double verticalDPI, Color backgroundColor) {
		// Pixels divided by dots per inch give inches, and times 25.4 give millimetres. For
		// example, 600 px at 300 DPI is 2 in, or 50.8 mm. The single pixel margin is converted
		// with the vertical resolution for the first and third insets and with the horizontal
		// resolution for the second and fourth. The division is done in doubles, so a DPI of zero
		// gives infinity or NaN instead of an exception.
		super(widthInPixels / horizontalDPI * 25.4, heightInPixels / verticalDPI * 25.4,
				new Insets(insetsInPixels / verticalDPI * 25.4, insetsInPixels / horizontalDPI * 25.4, insetsInPixels / verticalDPI * 25.4, insetsInPixels / horizontalDPI * 25.4));
		this.widthInPixels = widthInPixels;
		this.heightInPixels = heightInPixels;
		this.horizontalDPI = horizontalDPI;
		this.verticalDPI = verticalDPI;
		this.backgroundColor = backgroundColor;
	}

	public static IImagePrinterPageDescription createImageInfoInPixels(int widthInPixels, int heightInPixels, int insetsInPixels, double horizontalDPI,
			double verticalDPI, Color backgroundColor) {
		return new ImagePrinterPageDescription(widthInPixels, heightInPixels, insetsInPixels, horizontalDPI, verticalDPI, backgroundColor);
	}

	public int getWidthInPixels() {
		return this.widthInPixels;
	}

	public int getHeightInPixels() {
		return this.heightInPixels;
	}

	public double getHorizontalDPI() {
		return this.horizontalDPI;
	}

	public double getVerticalDPI() {
		return this.verticalDPI;
	}

	public Color getBackgroundColor() {
		return this.backgroundColor;
	}
}
