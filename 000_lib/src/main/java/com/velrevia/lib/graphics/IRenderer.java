package com.velrevia.lib.graphics;

import com.velrevia.lib.graphics.device.OffscreenBitmap;
import com.velrevia.lib.graphics.image.EXCorruptImageFileContent;
import com.velrevia.lib.graphics.image.EXImageDataTypeNotSupported;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.EXUnspecifiedImageLoadingError;
import com.velrevia.lib.graphics.image.EXUnsupportedColorDepth;
import com.velrevia.lib.graphics.image.Image;
import com.velrevia.lib.graphics.text.IFont;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

/**
 * Creates fonts, images and drawing surfaces on a graphics system.
 */
public interface IRenderer {

	IFont createFont(TextStyle textStyle) throws EXNoMoreHandles;

	Image loadImage(IStreamResource resource) throws JvmExternalResourceInteractionException, EXImageDataTypeNotSupported, EXUnsupportedColorDepth,
			EXImageTooBig, EXCorruptImageFileContent, EXUnspecifiedImageLoadingError;

	/**
	 * A drawing surface of the given pixel size and resolution, filled with the background colour.
	 */
	OffscreenBitmap createOffscreenBitmap(int widthInPixels, int heightInPixels, double horizontalDPI, double verticalDPI, Color background)
			throws EXNoMoreHandles, EXImageTooBig;
}
