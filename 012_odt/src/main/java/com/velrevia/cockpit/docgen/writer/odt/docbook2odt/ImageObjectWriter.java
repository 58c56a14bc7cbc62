/*
 * Places a DocBook image into the ODT package and document. It looks the referenced file up in the
 * graphics store and works out a display size in points. It copies the file once into the
 * package's Pictures folder under a name derived from its path and registers it in the manifest.
 * It then asks the parent node to add the image with a fresh image index. Images without a format,
 * or without a file in the store, produce no output.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageData;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOImageObject;
import com.velrevia.cockpit.docgen.writer.odt.dom.IImageObjectParent;
import com.velrevia.lib.eclipse.graphics.image.ResolutionFetcher;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.UUID;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class ImageObjectWriter {
	private final static ILogger	logger	= Logger.getLogger(ImageObjectWriter.class);

	private static ImageObjectWriter	writer	= null;

	public static ImageObjectWriter getInstance() {
		if (writer == null) {
			writer = new ImageObjectWriter();
		}
		return writer;
	}

	private ImageObjectWriter() {
	}

	public void write(EOImageObject imageObject, IImageObjectParent parent, DocBook2ODTGenerationContext context) throws JvmExternalResourceInteractionException {
		assert imageObject != null : "image object is null"; //$NON-NLS-1$

		EOImageData imageData = imageObject.getImageData();

		String imageFilename = imageData.getFileReference();

		double imageHeight = imageData.getDepth();
		double imageWidth = imageData.getWidth();

		String imageFormat = imageData.getFormat();

		if (imageFormat != null) {
			File imageFile = context.getGraphicsAndFilesStore().getGraphicOrFileObjectFile(imageFilename);

			if (imageFile != null) {
				String imageFileNameWithPath = imageFile.getAbsolutePath();

				float heightInPoints = 0;
				float widthInPoints = 0;

				// Only when the DocBook gives neither width nor depth is the size read from the
				// image pixels; if either is set, the DocBook sizes are used as they are.
				if (imageHeight == 0.0 && imageWidth == 0.0) {
					// not defined in doc book -> use dimension in pixel data
					ImageDescriptor desc = null;
					try {
						desc = ImageDescriptor.createFromURL(new File(imageFileNameWithPath).toURL());
					} catch (MalformedURLException e) {
						logger.error(e);
					}
					if (desc != null) {
						// determine image dimensions of image
						ImageData data = desc.getImageData();
						if (data != null) {
							double dpiX,
									dpiY;

							if (data.width > 0 && data.height > 0) {
								try {
									// Pixels per metre times 0.0254 gives dots per inch; 3780 px/m
									// is about 96 dpi. Any failure here falls back to 96 dpi.
									Point pixelsPerMeter = ResolutionFetcher.fetchResolutionInPixelsPerMeter(data.type, imageFile);

									dpiX = pixelsPerMeter.x * 0.0254;
									dpiY = pixelsPerMeter.y * 0.0254;
								}
								catch (Exception e) {
									// Fallback to 96dpi
									dpiX = 96;
									dpiY = 96;
								}

								// A 1000x500 px image at 96 dpi becomes 750x375 pt.
								float widthInPointsTemp = (float) ((72 / dpiX) * data.width);
								float heightInPointsTemp = (float) ((72 / dpiY) * data.height);

								float widthRatio = widthInPointsTemp / context.getMaxRectWidthInPt();
								float heightRatio = heightInPointsTemp / context.getMaxRectHeightInPt();

								// Whichever side overflows the page area more decides the scale,
								// keeping the aspect ratio. With a 467x714 pt area, 750x375 pt
								// gives a width ratio near 1.61. Width becomes 467, and height
								// becomes 375 minus 375 times 283/750, about 233.5.
								if (widthRatio > heightRatio && widthRatio > 1) {
									// scale image to fit max width
									float difference = widthInPointsTemp - context.getMaxRectWidthInPt();
									heightInPoints = heightInPointsTemp - heightInPointsTemp * (difference / widthInPointsTemp);
									widthInPoints = context.getMaxRectWidthInPt();
								}
								else if (heightRatio > widthRatio && heightRatio > 1) {
									// scale image to fit max height
									float difference = heightInPointsTemp - context.getMaxRectHeightInPt();
									widthInPoints = widthInPointsTemp - widthInPointsTemp * (difference / heightInPointsTemp);
									heightInPoints = context.getMaxRectHeightInPt();
								}
								else {
									widthInPoints = widthInPointsTemp;
									heightInPoints = heightInPointsTemp;
								}
							}
						}

					}
				}

				// If both are still 0, the DocBook sizes apply, converted from millimetres: 50 mm
				// becomes 50 / 25.4 * 72, about 141.7 pt.
				if (widthInPoints == 0 && heightInPoints == 0) {
					// defined in doc book or failed to determine dimensions via image data -> use doc book dimensions
					heightInPoints = (float) ((imageHeight / 25.4) * 72.0);
					widthInPoints = (float) ((imageWidth / 25.4) * 72.0);
				}

				// check whether image is already embedded
				boolean duplicate = context.checkWhetherImageIsAlreadyEmbeddedAndAddItToListOfEmbeddedImagesIfNot(imageFileNameWithPath);

				// nameUUIDFromBytes hashes the absolute path, so the same file always gets the
				// same name and a repeated image refers to the file copied the first time.
				String uniqueID = UUID.nameUUIDFromBytes(imageFileNameWithPath.getBytes()).toString().toUpperCase();

				String normalizedImageFileName = new StringBuilder(uniqueID).append(".").append(FileHelper.getFileExtension(imageFile)).toString(); //$NON-NLS-1$

				String SubDirName_Pictures = "Pictures"; //$NON-NLS-1$

				// Copying and manifest registration happen only for the first occurrence of a
				// path; later occurrences reuse that package entry.
				if (!duplicate) {
					File odx__Pictures = new File(context.getOdxDirectory(), SubDirName_Pictures);

					FileHelper.ensureDirectoryExistance(odx__Pictures);

					File odx__Pictures__filename = new File(odx__Pictures, normalizedImageFileName);
					DataCopyHelper.copyFile(imageFile, odx__Pictures__filename);
				}

				// Taken for every occurrence, duplicates included, so each placed image gets its
				// own index.
				int imageCounter = context.getNextFreeImageIndex();

				String odfImageFileName = new StringBuilder(SubDirName_Pictures).append('/').append(normalizedImageFileName).toString();

				// add entry for image file to manifest file
				if (!duplicate) {
					context.getOdfManifestManager().registerNewFile(odfImageFileName);
				}

				parent.addImageObject(imageFilename, imageFormat, widthInPoints, heightInPoints, duplicate, imageCounter, odfImageFileName);

				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("write() - Graphic file inserted  : filename=") //$NON-NLS-1$
							.append(imageFileNameWithPath) 
							.append(", height=").append(heightInPoints) //$NON-NLS-1$
							.append(", width=").append(widthInPoints) //$NON-NLS-1$
							.toString());
				}

			}
		}
	}

}
