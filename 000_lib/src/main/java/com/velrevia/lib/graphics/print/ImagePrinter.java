/*
 * Draws pages into offscreen bitmaps made by the current thread's default renderer and can encode
 * the first page into an image. startPage creates a bitmap sized from the pixel page description
 * and records it. endPage does nothing, so bitmaps pile up until disposeImages releases them.
 * Saving needs at least one started page. Renderer and codec exceptions are wrapped into
 * PrintingFailure.
 */
package com.velrevia.lib.graphics.print;

import com.velrevia.lib.graphics.EXNoMoreHandles;
import com.velrevia.lib.graphics.IRenderer;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.device.OffscreenBitmap;
import com.velrevia.lib.graphics.image.EXImageDataTypeNotSupported;
import com.velrevia.lib.graphics.image.EXImageTooBig;
import com.velrevia.lib.graphics.image.EXUnsupportedColorDepth;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.plugin.DefaultRendererExtensionPoint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints pages into images of the default renderer. The first page can be saved as an image
 * file.
 */
public class ImagePrinter implements IPrinter {

	private final IImagePrinterPageDescription pageDescription;
	/**
	 * Every bitmap started so far, in start order. Saving uses only index 0; the rest are kept
	 * only so they can be disposed.
	 */
	private final List<OffscreenBitmap> pages = new ArrayList<OffscreenBitmap>();


	public ImagePrinter(IImagePrinterPageDescription pageDescription) {
		this.pageDescription = pageDescription;
	}

	public IPageDescription getPageDescription() {
		return this.pageDescription;
	}

	public Device startPage() throws PrintingFailure {
		// The renderer is looked up on each call for the calling thread. An IllegalStateException
		// when no manager is contributed is not wrapped into PrintingFailure.
		IRenderer renderer = DefaultRendererExtensionPoint.getInstance().getDefaultRendererManager().getDefaultRendererOfCurrentThread();
		try {
			OffscreenBitmap page = renderer.createOffscreenBitmap(this.pageDescription.getWidthInPixels(), this.pageDescription.getHeightInPixels(),
					this.pageDescription.getHorizontalDPI(), this.pageDescription.getVerticalDPI(), this.pageDescription.getBackgroundColor());
			// Added only after creation succeeded, so a failed start leaves the list unchanged.
			this.pages.add(page);
			return page;
		}
		catch (EXNoMoreHandles e) {
			throw new PrintingFailure(e);
		}
		catch (EXImageTooBig e) {
			throw new PrintingFailure(e);
		}
	}

	public void endPage() {
		// the page stays in memory until the images are disposed
	}

	public void saveImageDirectly(File file, ImageCoDec.FileType fileType) throws PrintingFailure, EXEmptyResult {
		try {
			// The file is opened before the emptiness check, so EXEmptyResult still leaves a
			// created or truncated file behind. The finally closes it on every path, and an
			// IOException from closing also becomes a PrintingFailure.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try {
				saveImageDirectly(out, fileType);
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			throw new PrintingFailure(e);
		}
	}

	public void saveImageDirectly(OutputStream out, ImageCoDec.FileType fileType) throws PrintingFailure, EXEmptyResult {
		if (this.pages.isEmpty()) {
			throw new EXEmptyResult("Nothing was printed"); //$NON-NLS-1$
		}
		try {
			ImageCoDec.encodeIntoStream(this.pages.get(0).getImage(), fileType, out);
		}
		catch (EXImageDataTypeNotSupported e) {
			throw new PrintingFailure(e);
		}
		catch (EXUnsupportedColorDepth e) {
			throw new PrintingFailure(e);
		}
	}

	/**
	 * Empties the list after disposing, so a later save throws EXEmptyResult until a new page is
	 * started.
	 */
	public void disposeImages() {
		for (OffscreenBitmap page : this.pages) {
			page.dispose();
		}
		this.pages.clear();
	}
}
