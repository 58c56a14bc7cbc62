/*
 * Lets the user pick an image file through an SWT file dialog and turns it into a square PNG icon
 * held in memory. selectIcon decodes the chosen file with ImageCoDec and shrinks it proportionally
 * when either side exceeds the requested size. It then pads the image onto a centered square
 * canvas when either side falls short, encodes the result as PNG and wraps the bytes in an
 * IStreamResource. Each intermediate Image is disposed as soon as its successor exists. A null
 * return means the dialog was cancelled or one of the caught loading errors was logged.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.image.EXCorruptImageFileContent;
import com.velrevia.lib.graphics.image.EXImageDataTypeNotSupported;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.EXUnspecifiedImageLoadingError;
import com.velrevia.lib.graphics.image.EXUnsupportedColorDepth;
import com.velrevia.lib.graphics.image.Image;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class IconChooserDialog {

	private static final String FILE_NAME = "icon.png";
	
	private static final ILogger LOGGER = Logger.getLogger(IconChooserDialog.class);
	
	private IconChooserDialog() {
		// utility class
	}
	
	/**
	 * iconSizeXYInPixel is the edge length of the square result; with size 16, a 64x32 source
	 * becomes a 16x8 image, which is then centered into 16x16.
	 */
	public static IStreamResource selectIcon(Shell baseShell,
			final int iconSizeXYInPixel) {

		FileDialog fileChooser = new FileDialog(baseShell);
		fileChooser.setText(Messages.getString("PropertyAdvancedProject.8"));
		// One filter entry combines all five extensions, so the dialog shows them together under a
		// single name.
		fileChooser.setFilterExtensions(new String[] { "*.gif; *.jpg; *.png; *.ico; *.bmp" });
		fileChooser.setFilterNames(new String[] { Messages.getString("PropertyAdvancedProject.10") + " (gif, jpeg, png, ico, bmp)" });

		// The SWT FileDialog returns null when the user cancels, which skips straight to the null
		// return.
		String filename = fileChooser.open();
		// Declared final so the anonymous resource below can capture the encoded bytes.
		final byte[] iconByte;
		if (filename != null) {
			try {
				File file = new File(filename);
				IStreamResource fileResource = new FileResource(file);

				// decode the file into an image
				Image iconImage = ImageCoDec.decodeIntoImage(fileResource);

				// scale image down to iconSizeXYInPixel
				if (iconImage.getHeightInPixels() > iconSizeXYInPixel || iconImage.getWidthInPixels() > iconSizeXYInPixel) {
					// Takes the larger side so that one factor fits both sides within the target;
					// for 64x32 the maximum is 64.
					int max = iconImage.getHeightInPixels();
					if (iconImage.getWidthInPixels() > max) {
						max = iconImage.getWidthInPixels();
					}
					// Always use the same factor for x and y
					float scaleDownFactor = (float) iconSizeXYInPixel / max;

					// The cast to float avoids integer division, which would give 0 here; 16 / 64
					// = 0.25, and rounding yields 16x8, so no side exceeds the target.
					Image scaledIconImage = Image.scaleImage(iconImage, Math.round(iconImage.getWidthInPixels() * scaleDownFactor),
							Math.round(iconImage.getHeightInPixels() * scaleDownFactor));

					// dispose old image
					iconImage.dispose();
					iconImage = scaledIconImage;
				}

				// Center the image if it is smaller than the iconSizeXYInPixel
				if (iconImage.getHeightInPixels() < iconSizeXYInPixel || iconImage.getWidthInPixels() < iconSizeXYInPixel) {
					// Reached when a side is below the target, either after scaling (the 16x8
					// case) or for a small source; the result measures exactly iconSizeXYInPixel
					// on both sides.
					Image centeredImage = Image.centerImage(iconImage, iconSizeXYInPixel, iconSizeXYInPixel);
					
					iconImage.dispose();
					iconImage = centeredImage;
				}
				
				// PNG encoding yields a byte array that outlives the Image disposed on the next
				// line.
				iconByte = ImageCoDec.encodeIntoByteArray(iconImage, ImageCoDec.PNG);
				iconImage.dispose();
				
				// Each toInputStream call opens a fresh stream over the same bytes, so the icon
				// can be read more than once; the name is always the FILE_NAME constant.
				IStreamResource newIconStreamResource = new IStreamResource() {
					public InputStream toInputStream() throws JvmExternalResourceInteractionException {
						return new ByteArrayInputStream(iconByte);
					}

					public String getName() {
						return FILE_NAME;
					}
				};

				return newIconStreamResource;
			} catch (JvmExternalResourceInteractionException e) {
				// Every handled failure is logged with the same message and falls through to
				// return null, so callers cannot tell a failure from a cancellation.
				LOGGER.error("Error while processing the image", e);
			} catch (EXImageDataTypeNotSupported e) {
				LOGGER.error("Error while processing the image", e);
			} catch (EXUnsupportedColorDepth e) {
				LOGGER.error("Error while processing the image", e);
			} catch (EXNoMoreHandles e) {
				LOGGER.error("Error while processing the image", e);
			} catch (EXImageTooBig e) {
				LOGGER.error("Error while processing the image", e);
			} catch (EXCorruptImageFileContent e) {
				LOGGER.error("Error while processing the image", e);
			} catch (EXUnspecifiedImageLoadingError e) {
				LOGGER.error("Error while processing the image", e);
			}
		}

		return null;
	}	
	
}
