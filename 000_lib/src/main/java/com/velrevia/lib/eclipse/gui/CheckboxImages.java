package com.velrevia.lib.eclipse.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Draws images of checkboxes, e.g. for table cells, which cannot hold checkbox widgets.
 */
public class CheckboxImages {

	private static final int BOX_SIZE = 13;


	private CheckboxImages() {
	}

	/**
	 * A new image, to be disposed by the caller, with the checkbox in the middle of a transparent
	 * area of the given width.
	 *
	 * @param grayed whether the box shows a mixed state
	 * @param enabled whether the box looks enabled
	 */
	public static Image getCheckboxImage(Display display, boolean checked, boolean grayed, boolean enabled, int width) {
		int imageWidth = Math.max(BOX_SIZE + 2, width);
		int imageHeight = BOX_SIZE + 2;
		Image image = new Image(display, imageWidth, imageHeight);
		GC gc = new GC(image);
		try {
			Color transparent = display.getSystemColor(SWT.COLOR_MAGENTA);
			gc.setBackground(transparent);
			gc.fillRectangle(0, 0, imageWidth, imageHeight);
			int x = (imageWidth - BOX_SIZE) / 2;
			int y = 1;
			gc.setBackground(display.getSystemColor(enabled ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(x, y, BOX_SIZE - 1, BOX_SIZE - 1);
			gc.setForeground(display.getSystemColor(enabled ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawRectangle(x, y, BOX_SIZE - 1, BOX_SIZE - 1);
			Color mark = display.getSystemColor(enabled ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW);
			if (grayed) {
				gc.setBackground(mark);
				gc.fillRectangle(x + 3, y + 3, BOX_SIZE - 6, BOX_SIZE - 6);
			}
			else if (checked) {
				gc.setForeground(mark);
				gc.setLineWidth(2);
				gc.drawPolyline(new int[] { x + 3, y + 6, x + 5, y + 9, x + 10, y + 3 });
			}
		}
		finally {
			gc.dispose();
		}
		ImageData imageData = image.getImageData();
		imageData.transparentPixel = imageData.palette.getPixel(display.getSystemColor(SWT.COLOR_MAGENTA).getRGB());
		image.dispose();
		return new Image(display, imageData);
	}
}
