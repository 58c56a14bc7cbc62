/*
 * Turns encoded bytes into an Image, and Images into encoded bytes, through SWT's ImageLoader.
 * Decoding reads a whole resource into memory, keeps only the first frame and maps SWT error codes
 * and memory exhaustion to this package's exceptions. It takes the resolution from the raw bytes
 * through ImageResolution. Encoding flattens transparency for formats without it before saving,
 * and a file type can be chosen by file name or by lossiness.
 */
package com.velrevia.lib.graphics.image;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Decodes images from and encodes them into the usual file formats.
 */
public class ImageCoDec {

	/**
	 * An image file format.
	 */
	public enum FileType {
		/**
		 * Each format pairs a file extension with the SWT save type and with whether its encoding
		 * loses detail.
		 */
		PNG("png", SWT.IMAGE_PNG, false), //$NON-NLS-1$
		JPEG("jpg", SWT.IMAGE_JPEG, true), //$NON-NLS-1$
		GIF("gif", SWT.IMAGE_GIF, false), //$NON-NLS-1$
		BMP("bmp", SWT.IMAGE_BMP, false), //$NON-NLS-1$
		ICO("ico", SWT.IMAGE_ICO, false); //$NON-NLS-1$

		private final String fileExtension;
		private final int swtImageType;
		private final boolean lossy;

		FileType(String fileExtension, int swtImageType, boolean lossy) {
			this.fileExtension = fileExtension;
			this.swtImageType = swtImageType;
			this.lossy = lossy;
		}

		public String getFileExtension() {
			return this.fileExtension;
		}

		public int getSWTImageType() {
			return this.swtImageType;
		}

		public boolean isLossy() {
			return this.lossy;
		}
	}

	public static final FileType PNG = FileType.PNG;
	public static final FileType JPEG = FileType.JPEG;
	public static final FileType GIF = FileType.GIF;
	public static final FileType BMP = FileType.BMP;


	private ImageCoDec() {
	}

	public static Image decodeIntoImage(IStreamResource resource) throws JvmExternalResourceInteractionException, EXImageDataTypeNotSupported,
			EXUnsupportedColorDepth, EXImageTooBig, EXCorruptImageFileContent, EXUnspecifiedImageLoadingError {
		byte[] encoded;
		// The whole encoding is read first because the resolution is later parsed from the same
		// bytes.
		InputStream in = resource.toInputStream();
		try {
			encoded = in.readAllBytes();
		}
		catch (IOException e) {
			throw new EXUnspecifiedImageLoadingError("Could not read image " + resource.getName(), e); //$NON-NLS-1$
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
				// already read
			}
		}
		return decodeIntoImage(encoded);
	}

	public static Image decodeIntoImage(byte[] encoded) throws EXImageDataTypeNotSupported, EXUnsupportedColorDepth, EXImageTooBig,
			EXCorruptImageFileContent, EXUnspecifiedImageLoadingError {
		ImageData[] frames;
		try {
			frames = new ImageLoader().load(new ByteArrayInputStream(encoded));
		}
		catch (SWTException e) {
			// Format, depth and invalid-content codes get their own exceptions; any other code
			// counts as unspecified.
			switch (e.code) {
				case SWT.ERROR_UNSUPPORTED_FORMAT:
					throw new EXImageDataTypeNotSupported("Image format not supported", e); //$NON-NLS-1$
				case SWT.ERROR_UNSUPPORTED_DEPTH:
					throw new EXUnsupportedColorDepth("Image colour depth not supported", e); //$NON-NLS-1$
				case SWT.ERROR_INVALID_IMAGE:
					throw new EXCorruptImageFileContent("Image content corrupt", e); //$NON-NLS-1$
				default:
					throw new EXUnspecifiedImageLoadingError("Image could not be loaded", e); //$NON-NLS-1$
			}
		}
		catch (OutOfMemoryError e) {
			throw new EXImageTooBig("Image too big", e); //$NON-NLS-1$
		}
		if (frames == null || frames.length == 0) {
			throw new EXCorruptImageFileContent("Image holds no picture"); //$NON-NLS-1$
		}
		// Only the first frame is used, e.g. of an animated GIF.
		ImageData imageData = frames[0];
		// Checked after decoding, because only then are width and height known.
		Image.checkSize(imageData.width, imageData.height);
		boolean lossy = imageData.type == SWT.IMAGE_JPEG;
		double[] pixelsPerMeter = ImageResolution.readPixelsPerMeter(encoded);
		if (pixelsPerMeter == null) {
			return new Image(imageData, lossy);
		}
		// Pixels per metre times 0.0254 gives dpi, e.g. 3780 becomes 96.012.
		return new Image(imageData, lossy, pixelsPerMeter[0] * 0.0254, pixelsPerMeter[1] * 0.0254);
	}

	public static byte[] encodeIntoByteArray(IImageData image, FileType fileType) throws EXImageDataTypeNotSupported, EXUnsupportedColorDepth {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Collects the encoding in memory; errors come from encodeIntoStream.
		encodeIntoStream(image, fileType, out);
		return out.toByteArray();
	}

	public static void encodeIntoStream(IImageData image, FileType fileType, OutputStream out) throws EXImageDataTypeNotSupported, EXUnsupportedColorDepth {
		ImageData imageData = image.getSWTImageData();
		if (fileType == FileType.JPEG || fileType == FileType.BMP) {
			// these formats keep no transparency: flatten onto white
			int[] argb = ImageDataPixels.toARGB(imageData);
			// An opaque white buffer of the same size receives the image blended over it, so
			// transparent pixels end up white.
			int[] white = new int[argb.length];
			java.util.Arrays.fill(white, 0xFFFFFFFF);
			ImageDataPixels.blend(white, imageData.width, imageData.height, argb, imageData.width, imageData.height, 0, 0);
			imageData = ImageDataPixels.fromARGB(white, imageData.width, imageData.height);
			// Cleared so the saved data carries no alpha channel.
			imageData.alphaData = null;
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { imageData };
		try {
			loader.save(out, fileType.getSWTImageType());
		}
		catch (SWTException e) {
			// A depth problem maps to EXUnsupportedColorDepth and every other save error to
			// EXImageDataTypeNotSupported.
			if (e.code == SWT.ERROR_UNSUPPORTED_DEPTH) {
				throw new EXUnsupportedColorDepth("Colour depth cannot be written as " + fileType, e); //$NON-NLS-1$
			}
			throw new EXImageDataTypeNotSupported("Image cannot be written as " + fileType, e); //$NON-NLS-1$
		}
	}

	/**
	 * The format a file name's extension names; PNG for any other name.
	 */
	public static FileType determineFileType(String fileName) {
		// A fixed locale keeps case folding from depending on the user's locale.
		String lowerCase = fileName.toLowerCase(Locale.ENGLISH);
		// E.g. "Photo.JPEG" gives JPEG, while "scan.tiff" or a name without an extension falls
		// through to PNG.
		if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) { //$NON-NLS-1$ //$NON-NLS-2$
			return FileType.JPEG;
		}
		if (lowerCase.endsWith(".gif")) { //$NON-NLS-1$
			return FileType.GIF;
		}
		if (lowerCase.endsWith(".bmp")) { //$NON-NLS-1$
			return FileType.BMP;
		}
		if (lowerCase.endsWith(".ico")) { //$NON-NLS-1$
			return FileType.ICO;
		}
		return FileType.PNG;
	}

	/**
	 * JPEG for pixels that come from a lossy encoding, PNG otherwise.
	 */
	public static FileType determineFileType(boolean lossyImage) {
		return lossyImage ? FileType.JPEG : FileType.PNG;
	}
}
