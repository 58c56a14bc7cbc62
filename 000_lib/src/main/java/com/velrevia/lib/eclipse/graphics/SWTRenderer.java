package com.velrevia.lib.eclipse.graphics;

import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.device.OffscreenBitmap;
import com.velrevia.lib.graphics.image.EXCorruptImageFileContent;
import com.velrevia.lib.graphics.image.EXImageDataTypeNotSupported;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.EXUnspecifiedImageLoadingError;
import com.velrevia.lib.graphics.image.EXUnsupportedColorDepth;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.Image;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.image.ImageDataPixels;
import com.velrevia.lib.graphics.text.IFont;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Device;

/**
 * The renderer on an SWT device.
 */
public class SWTRenderer implements IRenderer {

	private final Device device;


	public SWTRenderer(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return this.device;
	}

	public IFont createFont(TextStyle textStyle) throws EXNoMoreHandles {
		try {
			return new SWTFont(this.device, textStyle);
		}
		catch (SWTError e) {
			throw new EXNoMoreHandles("No handles for a font", e); //$NON-NLS-1$
		}
	}

	public Image loadImage(IStreamResource resource) throws JvmExternalResourceInteractionException, EXImageDataTypeNotSupported, EXUnsupportedColorDepth,
			EXImageTooBig, EXCorruptImageFileContent, EXUnspecifiedImageLoadingError {
		return ImageCoDec.decodeIntoImage(resource);
	}

	/**
	 * The image as SWT image data, with the resolution stored in it if any.
	 */
	public IImageData loadImageData(IStreamResource resource) throws JvmExternalResourceInteractionException, EXImageDataTypeNotSupported,
			EXUnsupportedColorDepth, EXImageTooBig, EXCorruptImageFileContent, EXUnspecifiedImageLoadingError {
		Image image = loadImage(resource);
		com.velrevia.lib.geometry.Point pixelsPerMeter = new com.velrevia.lib.geometry.Point(image.getHorizontalDPI() / 0.0254, image.getVerticalDPI() / 0.0254);
		return new SWTImageData(image.getSWTImageData(), image.isLossyImage(), pixelsPerMeter);
	}

	public OffscreenBitmap createOffscreenBitmap(int widthInPixels, int heightInPixels, double horizontalDPI, double verticalDPI, Color background)
			throws EXNoMoreHandles, EXImageTooBig {
		return new SWTOffscreenBitmap(this.device, widthInPixels, heightInPixels, horizontalDPI, verticalDPI, background);
	}

	/**
	 * A copy of the image whose colours are moved towards their gray by the factor: 0 keeps them,
	 * 1 gives shades of gray.
	 */
	public Image createGrayImage(Image image, double factor) {
		int width = image.getWidthInPixels();
		int height = image.getHeightInPixels();
		int[] argb = ImageDataPixels.toARGB(image.getSWTImageData());
		gray(argb, factor);
		return new Image(ImageDataPixels.fromARGB(argb, width, height), image.isLossyImage(), image.getHorizontalDPI(), image.getVerticalDPI());
	}

	static void gray(int[] argb, double factor) {
		double f = Math.max(0, Math.min(1, factor));
		for (int i = 0; i < argb.length; i++) {
			int pixel = argb[i];
			int r = (pixel >> 16) & 0xFF;
			int g = (pixel >> 8) & 0xFF;
			int b = pixel & 0xFF;
			int luminance = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
			r = (int) Math.round(r + (luminance - r) * f);
			g = (int) Math.round(g + (luminance - g) * f);
			b = (int) Math.round(b + (luminance - b) * f);
			argb[i] = (pixel & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * A copy of the base image with the decorator drawn over it. The decorator's anchor is the
	 * point of the base image that positionOnBase names (e.g. its lower right corner); from
	 * there the decorator extends as layoutDirection says (e.g. left and up, so that it lies
	 * inside the base image), then it is moved by the offsets. What lies outside the base image
	 * is cut.
	 */
	public Image createDecoratedImage(Image base, Image decorator, Alignment positionOnBase, Alignment layoutDirection, int offsetX, int offsetY) {
		int width = base.getWidthInPixels();
		int height = base.getHeightInPixels();
		int[] target = ImageDataPixels.toARGB(base.getSWTImageData());
		int[] source = ImageDataPixels.toARGB(decorator.getSWTImageData());
		int decoratorWidth = decorator.getWidthInPixels();
		int decoratorHeight = decorator.getHeightInPixels();
		int[] position = getDecoratorPosition(width, height, decoratorWidth, decoratorHeight, positionOnBase, layoutDirection);
		ImageDataPixels.blend(target, width, height, source, decoratorWidth, decoratorHeight, position[0] + offsetX, position[1] + offsetY);
		return new Image(ImageDataPixels.fromARGB(target, width, height), base.isLossyImage(), base.getHorizontalDPI(), base.getVerticalDPI());
	}

	/**
	 * The upper left corner of a decorator placed as createDecoratedImage describes.
	 */
	public static int[] getDecoratorPosition(int baseWidth, int baseHeight, int decoratorWidth, int decoratorHeight, Alignment positionOnBase,
			Alignment layoutDirection) {
		int anchorX = (int) Math.round(positionOnBase.getHorizontalOffset(baseWidth));
		int anchorY = (int) Math.round(positionOnBase.getVerticalOffset(baseHeight));
		int x = anchorX - (int) Math.round(decoratorWidth - layoutDirection.getHorizontalOffset(decoratorWidth));
		int y = anchorY - (int) Math.round(decoratorHeight - layoutDirection.getVerticalOffset(decoratorHeight));
		return new int[] { x, y };
	}
}
