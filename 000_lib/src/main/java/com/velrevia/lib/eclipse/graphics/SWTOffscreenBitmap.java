/*
 * Draws polylines, filled polygons, text and images onto an SWT image through one GC, taking
 * coordinates and sizes in millimetres and turning them into pixels with the per-millimetre
 * factors fixed in the constructor. Each drawing call makes its own SWT colours, fonts or images
 * and disposes them before returning, while the image and GC live until dispose. Settings a call
 * changes on the shared GC, such as line style, alpha and font, are put back afterwards so they do
 * not leak into the next call. getImage copies the current pixels into a library image with the
 * same resolution, and the static createRerenderedImage applies the same pixel cap to a given SWT
 * image.
 */
package com.velrevia.lib.eclipse.graphics;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.OffscreenBitmap;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.Image;
import com.velrevia.lib.graphics.image.ImageDataPixels;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * A drawing surface held as an SWT image, drawn on with a GC.
 */
public class SWTOffscreenBitmap extends OffscreenBitmap {

	/**
	 * Cap on width times height, 100 million pixels, checked here and in createRerenderedImage
	 * before any pixel memory is taken.
	 */
	private static final long MAXIMUM_PIXELS = 100L * 1000 * 1000;

	private final Device device;
	private final double pixelsPerMMX;
	private final double pixelsPerMMY;
	private org.eclipse.swt.graphics.Image image;
	private GC gc;


	public SWTOffscreenBitmap(Device device, int widthInPixels, int heightInPixels, double horizontalDPI, double verticalDPI, Color background)
			throws EXNoMoreHandles, EXImageTooBig {
		// The product is taken in long so that, e.g., 50000 x 50000 (2.5 billion) does not
		// overflow int and slip under the cap.
		if ((long) widthInPixels * heightInPixels > MAXIMUM_PIXELS) {
			throw new EXImageTooBig("Bitmap of " + widthInPixels + " x " + heightInPixels + " pixels is too big"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		this.device = device;
		// There are 25.4 mm per inch, so 96 DPI gives about 3.78 pixels per millimetre.
		this.pixelsPerMMX = horizontalDPI / 25.4;
		this.pixelsPerMMY = verticalDPI / 25.4;
		try {
			// A zero or negative size is raised to one pixel so the image can still be created.
			this.image = new org.eclipse.swt.graphics.Image(device, Math.max(1, widthInPixels), Math.max(1, heightInPixels));
			this.gc = new GC(this.image);
		}
		catch (SWTError e) {
			// Frees whichever of image and GC was made before the failure; dispose skips the null
			// ones.
			dispose();
			throw new EXNoMoreHandles("No handles for a bitmap", e); //$NON-NLS-1$
		}
		this.gc.setAntialias(SWT.ON);
		this.gc.setTextAntialias(SWT.ON);
		if (background != null) {
			org.eclipse.swt.graphics.Color swtBackground = new org.eclipse.swt.graphics.Color(device, background.r, background.g, background.b);
			this.gc.setBackground(swtBackground);
			this.gc.fillRectangle(0, 0, widthInPixels, heightInPixels);
			// The colour is needed only for this fill, so it is freed at once.
			swtBackground.dispose();
		}
	}

	/**
	 * Millimetres to horizontal pixels, rounded: 10 mm at 3.78 pixels per millimetre gives 38.
	 */
	private int x(double mm) {
		return (int) Math.round(mm * this.pixelsPerMMX);
	}

	private int y(double mm) {
		return (int) Math.round(mm * this.pixelsPerMMY);
	}

	/**
	 * Flattens the points into the x, y, x, y array that SWT's polygon calls take, so three points
	 * give six ints.
	 */
	private int[] toPixels(Points points) {
		int[] pixels = new int[points.size() * 2];
		int i = 0;
		for (Point point : points) {
			pixels[i++] = x(point.x);
			pixels[i++] = y(point.y);
		}
		return pixels;
	}

	private org.eclipse.swt.graphics.Color toSWT(Color color) {
		return new org.eclipse.swt.graphics.Color(this.device, color.r, color.g, color.b);
	}

	public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
		// Fewer than two points, or a missing or invisible style, or no colour, draws nothing.
		if (points.size() < 2 || lineStyle == null || !lineStyle.isVisible() || color == null) {
			return;
		}
		org.eclipse.swt.graphics.Color swtColor = toSWT(color);
		try {
			// Thickness uses the horizontal factor only and is at least one pixel.
			double thickness = Math.max(1, lineThicknessInMM * this.pixelsPerMMX);
			this.gc.setForeground(swtColor);
			this.gc.setLineWidth((int) Math.round(thickness));
			double[] dashPattern = lineStyle.getDashPattern();
			if (dashPattern == null) {
				this.gc.setLineStyle(SWT.LINE_SOLID);
			}
			else {
				int[] dashes = new int[dashPattern.length];
				for (int i = 0; i < dashes.length; i++) {
					// Dash lengths are given in line thicknesses: a pattern entry of 3 on a
					// 2-pixel line gives a 6-pixel dash.
					dashes[i] = Math.max(1, (int) Math.round(dashPattern[i] * thickness));
				}
				this.gc.setLineDash(dashes);
			}
			if (closed) {
				this.gc.drawPolygon(toPixels(points));
			}
			else {
				this.gc.drawPolyline(toPixels(points));
			}
			// Restores the solid style so a dash does not carry into later calls on the shared GC.
			this.gc.setLineStyle(SWT.LINE_SOLID);
		}
		finally {
			swtColor.dispose();
		}
	}

	public void fillPolygon(Points points, FillColor fillColor) {
		if (points.size() < 3 || fillColor == null || fillColor.isTransparent()) {
			return;
		}
		org.eclipse.swt.graphics.Color swtColor = toSWT(fillColor);
		try {
			this.gc.setBackground(swtColor);
			// The fill colour's alpha applies to this fill only; it is reset to opaque afterwards
			// because the GC is shared.
			this.gc.setAlpha(fillColor.getAlpha());
			this.gc.fillPolygon(toPixels(points));
			this.gc.setAlpha(255);
		}
		finally {
			swtColor.dispose();
		}
	}

	public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
		if (text == null || text.length() == 0) {
			return;
		}
		// The line height in pixels sets both the font size and the step from one line to the
		// next.
		double lineHeightInPixels = textLineHeightInMM * this.pixelsPerMMY;
		Font font = SWTFont.createFont(this.device, textStyle, lineHeightInPixels);
		org.eclipse.swt.graphics.Color swtColor = toSWT(color == null ? Color.BLACK : color);
		try {
			this.gc.setFont(font);
			this.gc.setForeground(swtColor);
			int lineNumber = 0;
			for (String line : text.split("\r?\n", -1)) { //$NON-NLS-1$
				// Each line's top is computed in doubles and rounded once, so rounding errors do
				// not add up: at 37.8 pixels per line the third line starts 75.6, i.e. 76, pixels
				// below the first.
				this.gc.drawText(line, x(upperLeft.x), (int) Math.round(upperLeft.y * this.pixelsPerMMY + lineNumber * lineHeightInPixels), SWT.DRAW_TRANSPARENT);
				lineNumber++;
			}
		}
		finally {
			// The font is detached from the GC before it is disposed.
			this.gc.setFont(null);
			swtColor.dispose();
			font.dispose();
		}
	}

	public void drawImage(IImageData imageData, Rectangle boundsInMM) {
		org.eclipse.swt.graphics.Image swtImage = new org.eclipse.swt.graphics.Image(this.device, imageData.getSWTImageData());
		try {
			// The whole source image is scaled into the bounds, each target size being at least
			// one pixel.
			this.gc.drawImage(swtImage, 0, 0, imageData.getWidthInPixels(), imageData.getHeightInPixels(), x(boundsInMM.x()), y(boundsInMM.y()),
					Math.max(1, x(boundsInMM.w())), Math.max(1, y(boundsInMM.h())));
		}
		finally {
			swtImage.dispose();
		}
	}

	public void setClipping(Rectangle clippingInMM) {
		if (clippingInMM == null) {
			// Null removes the clipping.
			this.gc.setClipping((org.eclipse.swt.graphics.Rectangle) null);
		}
		else {
			this.gc.setClipping(x(clippingInMM.x()), y(clippingInMM.y()), x(clippingInMM.w()), y(clippingInMM.h()));
		}
	}

	public Image getImage() {
		// The pixel factors are turned back into DPI for the returned copy.
		return new Image(this.image.getImageData(), false, this.pixelsPerMMX * 25.4, this.pixelsPerMMY * 25.4);
	}

	public void dispose() {
		// The fields are nulled, so a second call does nothing.
		if (this.gc != null) {
			this.gc.dispose();
			this.gc = null;
		}
		if (this.image != null) {
			this.image.dispose();
			this.image = null;
		}
	}

	/**
	 * A copy of an SWT image, made from its pixels, optionally grayed and put onto a background
	 * colour (null keeps the transparency).
	 */
	public static org.eclipse.swt.graphics.Image createRerenderedImage(org.eclipse.swt.graphics.Image image, boolean grayed, RGB background)
			throws EXImageTooBig, EXNoMoreHandles {
		ImageData imageData = image.getImageData();
		// Checks the pixel cap before the pixels are converted into an ARGB array.
		if ((long) imageData.width * imageData.height > MAXIMUM_PIXELS) {
			throw new EXImageTooBig("Image of " + imageData.width + " x " + imageData.height + " pixels is too big"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		int[] argb = ImageDataPixels.toARGB(imageData);
		if (grayed) {
			SWTRenderer.gray(argb, 1.0);
		}
		if (background != null) {
			int[] target = new int[argb.length];
			// Fills with the opaque background colour and blends the pixels over it, so
			// transparent areas take the background.
			java.util.Arrays.fill(target, 0xFF000000 | (background.red << 16) | (background.green << 8) | background.blue);
			ImageDataPixels.blend(target, imageData.width, imageData.height, argb, imageData.width, imageData.height, 0, 0);
			argb = target;
		}
		try {
			// The new image is made on the source image's device and belongs to the caller.
			return new org.eclipse.swt.graphics.Image(image.getDevice(), ImageDataPixels.fromARGB(argb, imageData.width, imageData.height));
		}
		catch (SWTError e) {
			throw new EXNoMoreHandles("No handles for an image", e); //$NON-NLS-1$
		}
	}
}
