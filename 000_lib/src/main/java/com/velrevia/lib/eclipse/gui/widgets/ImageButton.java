/*
 * Paints a flat button on a canvas: an optional image and an optional text, each centred
 * vertically and laid out from the left with a fixed margin. A frame is drawn around it while it
 * is selected. A mouse press flips the selection only when the style included SWT.TOGGLE.
 * computeSize adds up the same parts that paint draws, so the preferred size fits them exactly.
 */
package com.velrevia.lib.eclipse.gui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A flat button showing an image and optionally a text, whose background colour can be set on
 * every platform. With SWT.TOGGLE, a click toggles its selection, which draws a frame around it.
 */
public class ImageButton extends Canvas {

	/**
	 * Gap in pixels at the left, between image and text, after the text, and above and below the
	 * content.
	 */
	private static final int MARGIN = 3;

	private final String text;
	private final Image image;
	private final boolean toggle;
	private boolean selected = false;


	public ImageButton(Composite parent, String text, Image image, int style) {
		// Style bits other than SWT.TOGGLE are not passed to the canvas.
		super(parent, SWT.NONE);
		this.text = text;
		this.image = image;
		this.toggle = (style & SWT.TOGGLE) != 0;
		addPaintListener(event -> paint(event.gc));
		addListener(SWT.MouseDown, event -> {
			if (this.toggle) {
				setSelection(!this.selected);
			}
		});
	}

	public boolean getSelection() {
		return this.selected;
	}

	public void setSelection(boolean selected) {
		this.selected = selected;
		redraw();
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		int x = MARGIN;
		if (this.image != null && !this.image.isDisposed()) {
			Rectangle bounds = this.image.getBounds();
			// A disposed image is skipped in both paint and computeSize, so the text moves left
			// into its place.
			gc.drawImage(this.image, x, (area.height - bounds.height) / 2);
			x += bounds.width + MARGIN;
		}
		if (this.text != null) {
			Point extent = gc.textExtent(this.text);
			gc.drawText(this.text, x, (area.height - extent.y) / 2, true);
		}
		if (this.selected) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			// One pixel less than the area, so the frame's right and bottom edges stay visible.
			gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
		}
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = MARGIN;
		int height = 0;
		if (this.image != null && !this.image.isDisposed()) {
			Rectangle bounds = this.image.getBounds();
			width += bounds.width + MARGIN;
			height = bounds.height;
		}
		if (this.text != null) {
			// A short-lived GC is created only to measure the text, and is disposed right after.
			GC gc = new GC(this);
			Point extent = gc.textExtent(this.text);
			gc.dispose();
			width += extent.x + MARGIN;
			height = Math.max(height, extent.y);
		}
		// Example: a 16x16 image and text measuring 40x15 give a width of 3+16+3+40+3 = 65 and a
		// height of 16+6 = 22; a hint other than SWT.DEFAULT replaces the computed value.
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height + 2 * MARGIN : hHint);
	}
}
