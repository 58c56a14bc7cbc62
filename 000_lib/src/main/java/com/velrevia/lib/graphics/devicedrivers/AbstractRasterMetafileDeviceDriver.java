/*
 * Prints into a raster bitmap and saves it as a metafile: startPage sizes and creates the bitmap,
 * the caller draws on the returned device, and saveImageDirectly turns the kept bitmap into a
 * 24-bit device independent bitmap for the subclass's writeMetafile. One page is held at a time;
 * starting another page or dispose releases the previous one, so the output holds the last page
 * started.
 */
package com.velrevia.lib.graphics.devicedrivers;

import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.device.OffscreenBitmap;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.ImageDataPixels;
import com.velrevia.lib.graphics.plugin.DefaultRendererExtensionPoint;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.PrintingFailure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.graphics.ImageData;

/**
 * A metafile device driver that draws each page into a bitmap of the default renderer and writes
 * the page as a metafile holding that bitmap at the page's physical size.
 */
public abstract class AbstractRasterMetafileDeviceDriver implements IDeviceDriverMetafile {

	private static final double MAXIMUM_DPI = 200;
	private static final int MAXIMUM_PIXELS_PER_SIDE = 4000;

	private OffscreenBitmap page = null;
	private IPageDescription pageDescription = null;


	public Device startPage(IPageDescription pageDescription) throws PrintingFailure {
		disposePage();
		double largestSideInInch = Math.max(pageDescription.getWidthInMM(), pageDescription.getHeightInMM()) / 25.4;
		// The resolution is the lower of 200 dpi and what keeps the longest side at 4000 pixels:
		// an A4 page, 297 mm or about 11.7 inches long, allows about 342 dpi and so gets 200,
		// while a 1000 mm side gets about 101.6 dpi. A page with no positive size gets 200.
		double dpi = largestSideInInch > 0 ? Math.min(MAXIMUM_DPI, MAXIMUM_PIXELS_PER_SIDE / largestSideInInch) : MAXIMUM_DPI;
		// Sides are at least one pixel; A4 at 200 dpi gives 1654 by 2339 pixels.
		int widthInPixels = Math.max(1, (int) Math.round(pageDescription.getWidthInMM() / 25.4 * dpi));
		int heightInPixels = Math.max(1, (int) Math.round(pageDescription.getHeightInMM() / 25.4 * dpi));
		IRenderer renderer = DefaultRendererExtensionPoint.getInstance().getDefaultRendererManager().getDefaultRendererOfCurrentThread();
		try {
			this.page = renderer.createOffscreenBitmap(widthInPixels, heightInPixels, dpi, dpi, Color.WHITE);
			this.pageDescription = pageDescription;
			return this.page;
		}
		catch (EXNoMoreHandles e) {
			throw new PrintingFailure(e);
		}
		catch (EXImageTooBig e) {
			throw new PrintingFailure(e);
		}
	}

	public void endPage() {
		// the page is kept until it is saved or the next page starts
	}

	public void saveImageDirectly(OutputStream outputStream) throws PrintingFailure, EXEmptyResult {
		if (this.page == null) {
			throw new EXEmptyResult("Nothing was printed"); //$NON-NLS-1$
		}
		ImageData imageData = this.page.getImage().getSWTImageData();
		int width = imageData.width;
		int height = imageData.height;
		int[] argb = ImageDataPixels.toARGB(imageData);
		try {
			try {
				writeMetafile(outputStream, createDIB(argb, width, height), width, height, this.pageDescription.getWidthInMM(), this.pageDescription.getHeightInMM());
			}
			finally {
				// The stream is closed even when writing fails.
				outputStream.close();
			}
		}
		catch (IOException e) {
			throw new PrintingFailure(e);
		}
	}

	public void dispose() {
		disposePage();
	}

	private void disposePage() {
		if (this.page != null) {
			this.page.dispose();
			this.page = null;
		}
	}

	protected abstract void writeMetafile(OutputStream out, byte[] dib, int widthInPixels, int heightInPixels, double widthInMM, double heightInMM) throws IOException;

	/**
	 * A device independent bitmap (BITMAPINFOHEADER and 24 bit bottom-up rows) of the pixels,
	 * drawn on white.
	 */
	private static byte[] createDIB(int[] argb, int width, int height) {
		// Each row is padded to a multiple of four bytes: width 5 needs 15 bytes and gets 16.
		int rowSize = (width * 3 + 3) & ~3;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(40 + rowSize * height);
		LittleEndian out = new LittleEndian(bytes);
		// The 40-byte header holds its own size, the pixel size, one plane, 24 bits per pixel and
		// the pixel data size; a positive height marks rows stored bottom-up.
		out.int32(40);
		out.int32(width);
		out.int32(height);
		out.int16(1);
		out.int16(24);
		out.int32(0);
		out.int32(rowSize * height);
		out.int32(0);
		out.int32(0);
		out.int32(0);
		out.int32(0);
		byte[] row = new byte[rowSize];
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				int pixel = argb[y * width + x];
				int alpha = pixel >>> 24;
				// Pixels are written blue, green, red, the byte order of 24-bit DIB rows.
				row[x * 3] = (byte) blendOnWhite(pixel & 0xFF, alpha);
				row[x * 3 + 1] = (byte) blendOnWhite((pixel >> 8) & 0xFF, alpha);
				row[x * 3 + 2] = (byte) blendOnWhite((pixel >> 16) & 0xFF, alpha);
			}
			bytes.write(row, 0, rowSize);
		}
		return bytes.toByteArray();
	}

	private static int blendOnWhite(int component, int alpha) {
		// Blends over white with integer arithmetic: alpha 255 keeps the component, alpha 0 gives
		// 255, and component 0 at alpha 128 gives 32385 / 255 = 127.
		return (component * alpha + 255 * (255 - alpha)) / 255;
	}


	/**
	 * Writes little-endian numbers, as metafiles hold them.
	 */
	protected static class LittleEndian {

		private final ByteArrayOutputStream out;

		protected LittleEndian(ByteArrayOutputStream out) {
			this.out = out;
		}

		protected void int16(int value) {
			this.out.write(value & 0xFF);
			this.out.write((value >> 8) & 0xFF);
		}

		protected void int32(int value) {
			// Writes the low half first, so 40 becomes the bytes 40, 0, 0, 0.
			int16(value & 0xFFFF);
			int16((value >> 16) & 0xFFFF);
		}

		protected void bytes(byte[] bytes) {
			this.out.write(bytes, 0, bytes.length);
		}
	}
}
